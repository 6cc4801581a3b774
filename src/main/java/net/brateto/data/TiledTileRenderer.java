/*
 * Draws the visible part of a tile layer whose tiles are texture atlas regions, placing each
 * region by its packed offset inside its original frame. Atlas offsets and sizes are multiplied by
 * regionScale and then by unitScale. For each visible cell, the region's rectangle is adjusted for
 * flips and cell rotation and written as four corners into the inherited vertices array. Its
 * texture coordinates are then swapped or cycled to match before the batch draws it.
 */
package net.brateto.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;

/**
 * Extends BatchTiledMapRenderer to render tile layers whose tiles are packed texture atlas regions.
 * The packed offsets and sizes of the regions are scaled by a region scale before drawing.
 *
 */
public final class TiledTileRenderer extends BatchTiledMapRenderer {
	/**
	 * Multiplier for atlas offsets and region sizes, applied before unitScale; 1 leaves them as
	 * packed.
	 */
	float regionScale = 1;
	
	public TiledTileRenderer( TiledMap map, float unitScale ) {
		super( map, unitScale );
	}
	
	public final void setRegionScale( float regionScale ) {
		this.regionScale = regionScale;
	}
	
	/**
	 * Lets the world-units-per-pixel factor change after construction; the next render uses it for
	 * tile stepping and region placement.
	 */
	public final void setUnitScale( float unitScale ) {
		this.unitScale = unitScale;
	}

	@Override
	public final void renderTileLayer( TiledMapTileLayer layer ) {
		final Color batchColor = batch.getColor();
		// Batch tint with its alpha multiplied by layer opacity, packed once and shared by all
		// four corners of every tile.
		final float color = Color.toFloatBits( batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity() );
	
		final int layerWidth = layer.getWidth();
		final int layerHeight = layer.getHeight();
	
		final float layerTileWidth = layer.getTileWidth() * unitScale;
		final float layerTileHeight = layer.getTileHeight() * unitScale;
		
		// Visible column range, end exclusive: view x 100, width 300 and tile width 32 give col1 3
		// and col2 (100+300+32)/32 = 13, covering 96 to 416.
		final int col1 = Math.max( 0, (int)( viewBounds.x / layerTileWidth ) );
		final int col2 = Math.min( layerWidth, (int)( ( viewBounds.x + viewBounds.width + layerTileWidth ) / layerTileWidth ) );
	
		// Rows are clamped the same way, but the loop below visits row2 inclusively.
		final int row1 = Math.max( 0, (int)( viewBounds.y / layerTileHeight ) );
		final int row2 = Math.min( layerHeight, (int)( ( viewBounds.y + viewBounds.height + layerTileHeight ) / layerTileHeight ) );
		
		float x1 = col1 * layerTileWidth;
		// Drawing starts at the top-left visible cell, so y begins at row2's bottom edge and drops
		// one tile height per row.
		float y2 = row2 * layerTileHeight;
		
		float tileWidth = layerTileWidth;
		float tileHeight = layerTileHeight;
	
		float x = x1;
		float y = y2;
	
		Cell cell;
		TiledMapTile tile;
		AtlasRegion atlasRegion;
		boolean flipX, flipY;
		int rotations;
		float[] vertices = this.vertices;

		for ( int row = row2; row >= row1; row-- ) {
			for ( int col = col1; col < col2; col++ ) {
				cell = layer.getCell( col, row );
				// Empty cells bypass the advance at the end of the loop, so x is stepped here.
				if ( cell == null ) {
					x += layerTileWidth;
					continue;
				}
	
				tile = cell.getTile();
				if ( tile != null ) {
					flipX = cell.getFlipHorizontally();
					flipY = cell.getFlipVertically();
					// Tile regions must be AtlasRegion instances; any other TextureRegion makes
					// this cast throw.
					atlasRegion = ( (AtlasRegion)tile.getTextureRegion() );
					rotations = cell.getRotation();
					
					float offsetX = atlasRegion.offsetX * regionScale;
					float offsetY = atlasRegion.offsetY * regionScale;
					float regionWidth = atlasRegion.getRegionWidth() * regionScale;
					float regionHeight = atlasRegion.getRegionHeight() * regionScale;
					
					// Flipping mirrors the offset inside the original size: original width 64,
					// offset 4 and width 50 give 64 - 4 - 50 = 10.
					if ( flipX ) {
						offsetX = atlasRegion.originalWidth * regionScale - offsetX - regionWidth;
					}
					if ( flipY ) {
						offsetY = atlasRegion.originalHeight * regionScale - offsetY - regionHeight;
					}
					
					// offset and extent of the region along the cell's axes after rotation
					float drawOffsetX, drawOffsetY, drawWidth, drawHeight;
					// Rotation moves the trimmed rectangle within the original frame and swaps its
					// width and height for 90 and 270.
					switch ( rotations ) {
						case Cell.ROTATE_90:
							drawOffsetX = atlasRegion.originalHeight * regionScale - offsetY - regionHeight;
							drawOffsetY = offsetX;
							drawWidth = regionHeight;
							drawHeight = regionWidth;
							break;
						case Cell.ROTATE_180:
							drawOffsetX = atlasRegion.originalWidth * regionScale - offsetX - regionWidth;
							drawOffsetY = atlasRegion.originalHeight * regionScale - offsetY - regionHeight;
							drawWidth = regionWidth;
							drawHeight = regionHeight;
							break;
						case Cell.ROTATE_270:
							drawOffsetX = offsetY;
							drawOffsetY = atlasRegion.originalWidth * regionScale - offsetX - regionWidth;
							drawWidth = regionHeight;
							drawHeight = regionWidth;
							break;
						default:
							drawOffsetX = offsetX;
							drawOffsetY = offsetY;
							drawWidth = regionWidth;
							drawHeight = regionHeight;
							break;
					}
	
					float x1new = x + tile.getOffsetX() * unitScale + drawOffsetX * unitScale;
					float y1new = tile.getOffsetY() * unitScale + y + drawOffsetY * unitScale;
					// Regions that were packed rotated have their extents swapped again, so the
					// quad matches their stored orientation.
					float x2new = x1new + ( atlasRegion.rotate ? drawHeight : drawWidth ) * unitScale;
					float y2new = y1new + ( atlasRegion.rotate ? drawWidth : drawHeight ) * unitScale;
	
					float u1 = atlasRegion.getU();
					// v1 takes V2 and v2 takes V so that the image stands upright in y-up world
					// space.
					float v1 = atlasRegion.getV2();
					float u2 = atlasRegion.getU2();
					float v2 = atlasRegion.getV();
	
					// Corners go bottom-left, top-left, top-right, bottom-right, each as x, y,
					// colour, u, v.
					vertices[0] = x1new;
					vertices[1] = y1new;
					vertices[2] = color;
					vertices[3] = u1;
					vertices[4] = v1;
	
					vertices[5] = x1new;
					vertices[6] = y2new;
					vertices[7] = color;
					vertices[8] = u1;
					vertices[9] = v2;
	
					vertices[10] = x2new;
					vertices[11] = y2new;
					vertices[12] = color;
					vertices[13] = u2;
					vertices[14] = v2;
	
					vertices[15] = x2new;
					vertices[16] = y1new;
					vertices[17] = color;
					vertices[18] = u2;
					vertices[19] = v1;
		  
					// Flips swap texture coordinates between diagonal corners, mirroring the image
					// without moving the quad.
					if ( flipX ) {
						float temp = vertices[3];
						vertices[3] = vertices[13];
						vertices[13] = temp;
						temp = vertices[8];
						vertices[8] = vertices[18];
						vertices[18] = temp;
					}
					if ( flipY ) {
						float temp = vertices[4];
						vertices[4] = vertices[14];
						vertices[14] = temp;
						temp = vertices[9];
						vertices[9] = vertices[19];
						vertices[19] = temp;
					}
					// Rotation passes each corner's u and v on to the next corner, turning the
					// image inside an unchanged quad.
					if ( rotations != 0 ) {
						switch ( rotations ) {
							case Cell.ROTATE_90: {
								float tempV = vertices[4];
								vertices[4] = vertices[9];
								vertices[9] = vertices[14];
								vertices[14] = vertices[19];
								vertices[19] = tempV;
	
								float tempU = vertices[3];
								vertices[3] = vertices[8];
								vertices[8] = vertices[13];
								vertices[13] = vertices[18];
								vertices[18] = tempU;
								break;
							}
							case Cell.ROTATE_180: {
								float tempU = vertices[3];
								vertices[3] = vertices[13];
								vertices[13] = tempU;
								tempU = vertices[8];
								vertices[8] = vertices[18];
								vertices[18] = tempU;
		
								float tempV = vertices[4];
								vertices[4] = vertices[14];
								vertices[14] = tempV;
								tempV = vertices[9];
								vertices[9] = vertices[19];
								vertices[19] = tempV;
								break;
							}
							case Cell.ROTATE_270: {
								float tempV = vertices[4];
								vertices[4] = vertices[19];
								vertices[19] = vertices[14];
								vertices[14] = vertices[9];
								vertices[9] = tempV;
		
								float tempU = vertices[3];
								vertices[3] = vertices[18];
								vertices[18] = vertices[13];
								vertices[13] = vertices[8];
								vertices[8] = tempU;
								break;
							}
						}
					}
					// The vertices array is reused, so it is overwritten for the next tile.
					batch.draw( atlasRegion.getTexture(), vertices, 0, NUM_VERTICES );
				}
				x += tileWidth;
			}
			// Return to the first visible column for the next row down.
			x = x1;
			y -= tileHeight;
		}
	}
}
