/*
 * Loads a Spine skeleton and turns each region slot whose name parses as comma-separated fields
 * into a SlotActor, which the render pass treats as a button, check button, text label, particle
 * emitter, wheel, energy bar or volume bar. The skeleton JSON comes from the static overrides map,
 * a plain .json file, or any other file passed through ByteCipher.apply. The constructor parses
 * slots, loads particle effects, numbers the bars of each group by position, and then calls reset,
 * which sizes the camera, queues the intro and idle animations and restores slot state. Callers
 * run update and then render each frame, and use findSlotAt or the static hitTest for input; both
 * of these share static scratch objects. The instance is its own AnimationState listener, so Spine
 * events start and stop particles, play sounds and change timeScale, and complete ends the out
 * animation begun by playOutAnimation.
 */
package net.brateto.skeleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.attachments.SkeletonAttachment;
import com.esotericsoftware.spine.attachments.SkinnedMeshAttachment;

import java.util.ArrayList;
import java.util.List;

import net.brateto.data.ActorData;
import net.brateto.data.ByteCipher;
import net.brateto.util.FileChecker;
import net.brateto.util.math.MathUtil;
import net.brateto.resource.FontManager;
import net.brateto.resource.Localizer;
import net.brateto.resource.SaveManager;

/**
 * Renders a Spine skeleton whose slots act as buttons, text, particles and bars, and handles its animation events.
 */
public final class SkeletonActor extends AnimationState.AnimationStateAdapter {

    /**
     * Maps a resource path to skeleton JSON text. When it is non-null and has an entry for the
     * path, the constructor parses that text instead of reading the file. It is static, so it
     * applies to every later instance.
     */
    public static ObjectMap<String, String> overrides;


    /**
     * Shared by all instances. renderSlots multiplies it by a slot's scale field to get the font
     * scale, so 0.8 with a slot scale of 1.5 gives 1.2 before the bone scale is applied.
     */
    public static float textScale = 0.8f;
    /**
     * This array and slotAnchors pair up by index and both hold 15 entries. For example, index 3
     * pairs "_L" with Anchor.LEFT, so the two must be edited together.
     */
    public static final String[] slotSuffixes = new String[]{"", "_Bg", "_C", "_L", "_R", "_CStage", "_RStage", "_B", "_T", "_TL", "_TR", "_TRStage", "_F", "_BL", "_BR"};
    public static final Anchor[] slotAnchors = new Anchor[]{Anchor.CENTER, Anchor.CENTER, Anchor.CENTER, Anchor.LEFT, Anchor.RIGHT, Anchor.CENTER, Anchor.RIGHT, Anchor.BOTTOM, Anchor.TOP, Anchor.TOP_LEFT, Anchor.TOP_RIGHT, Anchor.TOP_RIGHT, Anchor.CENTER, Anchor.BOTTOM_LEFT, Anchor.BOTTOM_RIGHT};
    /**
     * Initial value of listener; the constructors replace it with the Lookup they are given.
     */
    final static Lookup emptyListener = new NullLookup();
    /**
     * Static scratch that holds the touch point after unprojection. findSlotAt and hitTest both
     * overwrite it, on every instance.
     */
    private static Vector3 tmpVector = new Vector3();
    /**
     * Shared by findSlotAt and hitTest, which reset its vertices, scale, position and rotation
     * before each use.
     */
    static Polygon hitPolygon = new Polygon();
    static float[] hitVertices = new float[8]; // Scratch array for hit testing.

    /**
     * Only the short constructor sets this. When it is true, resize ignores the computed zoom and
     * uses a design-sized viewport at zoom 1.
     */
    boolean fixedViewport = false;
    private Lookup listener = emptyListener;
    /**
     * Becomes false once the out animation completes, or at once when there is none. While it is
     * false, update skips the animation, findSlotAt returns null and getCheckButtons returns null.
     * reset sets it back to true.
     */
    private boolean animating = true;
    /**
     * True from playOutAnimation until a completion on track 10. While it is true, a completion on
     * any track stops the animation and clears the particles.
     */
    private boolean exiting = false;

    /**
     * Created lazily and reused: getCheckButtons refills and returns this same list each time, so
     * a caller's earlier reference changes too.
     */
    List<Slot> checkButtonSlots;
    protected OrthographicCamera camera;
    Polygon bounds = new Polygon();
    float[] vertices = new float[8];
    public Skeleton skeleton;
    public AnimationState animationState;
    /**
     * Its pivot decides where resize places the skeleton within the viewport.
     */
    Anchor anchor = Anchor.BOTTOM_RIGHT;
    protected float designWidth = 1334f;
    protected float designHeight = 750f;
    Color colorLight = new Color(0.647058824f, 0.61568627450980395f, 0.768627451f, 1f);
    Color colorDark = new Color(0.35294117647058826f, 0.3215686274509804f, 0.47843137254901963f, 1f);
    Color tint = new Color();
    private boolean fitWidth;
    private boolean fitHeight;
    /**
     * Multiplies the frame delta for particle drawing and wheel rotation only. It is not applied
     * to animationState. A "timescale" event sets it and reset restores it to 1.
     */
    float timeScale = 1f;
    Slot hoverSlot = null;
    public boolean enabled = true;

    String text = "";
    Slot selectedSlot = null;

    /**
     * Built only during construction. Holds ENERGYBAR slots until the ordering loop removes each
     * one as it gets its index. energyNames holds each group label once.
     */
    private Array<Slot> energySlots = null;
    private Array<String> energyNames = null;
    private ObjectMap<String, ActorData> particleEffects = null;


    /**
     * Same role as energySlots, for VOLBAR slots, which are ordered by x rather than y.
     * volumeNames holds each group label once.
     */
    private Array<Slot> volumeSlots = null;

    private Array<String> volumeNames = null;

    /**
     * Uses the CENTER anchor with no fitting, then sets fixedViewport after the delegated
     * constructor, and its reset, has returned. The flag therefore takes effect from the next
     * resize or reset call.
     */
    public SkeletonActor(Lookup lookup, TextureAtlas atlas, AtlasAttachmentLoader loader, String resourcePath, float designWidth, float designHeight) {
        this(lookup, atlas, loader, resourcePath, designWidth, designHeight, false, false, Anchor.CENTER);
        // Must stay after the this(...) call, because Java requires the delegated constructor to
        // run first.
        fixedViewport = true;
    }



    /**
     * Only sets the flag that isPaused reports.
     */
    public final void pause() {
        paused = true;
    }

    private boolean paused = false;

    public final boolean isPaused() {
        return paused;
    }

    /**
     * The order of work is: read the skeleton data, create the skeleton and the animation state,
     * attach a SlotActor to each named region slot, load the particle effects, assign bar indices,
     * and finally call reset to size the camera and queue animations.
     */
    public SkeletonActor(Lookup lookup, TextureAtlas atlas, AtlasAttachmentLoader loader, String resourcePath, float designWidth, float designHeight, boolean fitWidth, boolean fitHeight, Anchor anchor) {
        this.listener = lookup;
        this.anchor = anchor;
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        camera = new OrthographicCamera();
        // setToOrtho without a size takes the current screen width and height with y pointing up.
        // resize later repeats this call.
        camera.setToOrtho(false);
        SkeletonJson json = new SkeletonJson(loader);
        // Scale 1 keeps attachment coordinates in the same units as designWidth and designHeight,
        // which resize relies on when placing the skeleton.
        json.setScale(1);
        SkeletonData skelData = null;

        // Runtime overrides supply the skeleton JSON by resource path.
        String json_data = null;
        // get(key, null) returns null when there is no entry, which falls through to reading the
        // file.
        if (overrides != null) {
            json_data = overrides.get(resourcePath, null);
        }
        if (json_data == null) {
            // A .json path is parsed straight from the internal file.
            if (resourcePath.endsWith(".json")) {
                skelData = json.readSkeletonData(Gdx.files.internal(resourcePath));
            } else {
                String name = Gdx.files.internal(resourcePath).nameWithoutExtension();
                // The name without extension becomes the SkeletonData name, just as in the
                // override branch below.
                byte[] bytes = Gdx.files.internal(resourcePath).readBytes();
                // Files not ending in ".json" are passed through ByteCipher.apply into a
                // same-length copy before being read as JSON text. new String uses the platform
                // default charset.
                byte[] buffer = bytes.clone();
                ByteCipher.apply(bytes, buffer);
                json_data = new String(buffer);
                skelData = json.readSkeletonData(name, json_data);
            }
        } else {
            // Override text gets its name from the path, as the cipher branch does, so the same
            // path gives the same skeleton name either way.
            skelData = json.readSkeletonData(Gdx.files.internal(resourcePath).nameWithoutExtension(), json_data);
        }
        skeleton = new Skeleton(skelData);
        // An initial placement at the centre of the viewport, using the camera's default zoom of
        // 1. reset then calls resize, which moves the skeleton to its anchored position.
        skeleton.setPosition(camera.zoom * camera.viewportWidth / 2, camera.zoom * camera.viewportHeight / 2);

        AnimationStateData anims = new AnimationStateData(skelData);
        animationState = new AnimationState(anims);
        animationState.setTimeScale(1);
        // Registering this instance is what makes event and complete run during
        // animationState.update.
        animationState.addListener(this);

        // Only slots that show a RegionAttachment in the setup pose get a SlotActor. Slots with no
        // attachment or another type of attachment keep none and are drawn without special
        // handling.
        for (Slot slot : skeleton.getSlots()) {
            if (slot.getAttachment() instanceof RegionAttachment) {
                RegionAttachment a = (RegionAttachment) slot.getAttachment();
                // The slot's own name takes precedence; the attachment name is only the fallback
                // source of the comma-separated fields.
                String image = slot.getData().getName();
                if (image == null) {
                    image = a.getName();
                }
                if (image != null) {
                    // This never returns null here, because image is non-null and parseSlotActor
                    // always builds an actor for a non-null string.
                    SlotActor slotActor = parseSlotActor(image);
                    slotActor.camera = camera;
                    slotActor.skeleton = skeleton;
                    slot.setSlotActor(slotActor);
                    // Each bar slot is numbered within its group. Removing the digits lets
                    // "enginebar1" and "enginebar2" share the group "enginebar", whose members are
                    // then told apart by position.
                    if(slotActor.type == ActorType.ENERGYBAR && slot.getAttachment() instanceof RegionAttachment) {
                        if(slotActor.label != null) {
                            slotActor.label = slotActor.label.replaceAll("[0-9]", "");
                            if(energySlots == null) {
                                energySlots = new Array<Slot>();
                            }
                            if(energyNames == null) {
                                energyNames = new Array<String>();
                            }
                            energySlots.add(slot);
                            // contains with identity false compares with equals, so each group
                            // label is listed once however many slots share it.
                            if(!energyNames.contains(slotActor.label, false)) {
                                energyNames.add(slotActor.label);
                            }
                        }
                    } else if(slotActor.type == ActorType.VOLBAR && slot.getAttachment() instanceof RegionAttachment) {
                        if(slotActor.label != null) {
                            slotActor.label = slotActor.label.replaceAll("[0-9]", "");
                            if (volumeSlots == null) {
                                volumeSlots = new Array<Slot>();
                            }
                            if (volumeNames == null) {
                                volumeNames = new Array<String>();
                            }
                            volumeSlots.add(slot);
                            if (!volumeNames.contains(slotActor.label, false)) {
                                volumeNames.add(slotActor.label);
                            }
                        }
                    }
                    if (slotActor.type == ActorType.PARTICLE) {
                        // An effect is attached only when the particle file exists. Otherwise
                        // actorData stays null, and renderSlots draws the slot's region image
                        // instead of a particle.
                        ActorData effect = new ActorData();
                        // Assume a resource path for the particle.
                        String particlePath = "data/particles/" + slotActor.resource;
                        // Initialize the effect if the path is valid.
                        if (FileChecker.exists(particlePath)) {
                            // The path ends with resource, which parseSlotActor already passed
                            // through Localizer.translate, so the translated value names the file.
                            effect.load(Gdx.files.internal(particlePath));
                            effect.setAtlas(atlas);
                            effect.setEffectScale(slotActor.scale);
                            effect.setDuration(1f);

                            // Begin emitting immediately for left-aligned slots.
                            if (slotActor.alignment == Alignment.L) {
                                effect.start();
                            }

                            if (particleEffects == null) {
                                particleEffects = new ObjectMap<String, ActorData>();
                            }
                            slotActor.actorData = effect;
                            // event() finds effects by this label. If two particle slots share a
                            // label, the map keeps the later one, although each slot still holds
                            // its own actorData.
                            particleEffects.put(slotActor.label, effect);
                        }
                    }
                }
            }
        }

        // Assigns each bar its index within its group through a selection sort. Each pass takes
        // the lowest slot still left for the current label, removes it, and gives it the next
        // index. Slots of other labels stay in the array for their own group's turn.
        if(energySlots != null && energyNames != null) {
            for(String engName : energyNames) {
                // Number the bars of each group from 0 in order of ascending world y.
                int scale = 0;
                // bar id
                int barId = -1;
                // Only these four names map to a BarType. Any other label keeps barId -1, which
                // renderSlots compares against the four types without any special case.
                if(engName.equals("enginebar")) {
                    barId = BarType.ENGINE.id;
                    scale = 0;
                } else if(engName.equals("handlebar")) {
                    barId = BarType.HANDLE.id;
                    scale = 0;
                } else if(engName.equals("springbar")) {
                    barId = BarType.SPRING.id;
                    scale = 0;
                } else if(engName.equals("tirebar")) {
                    barId = BarType.TIRES.id;
                    scale = 0;
                }

                // Worked example: three "enginebar" slots at y 120, 40 and 80 are removed in the
                // order 40, 80, 120 and get indices 0, 1 and 2.
                while(energySlots.size>0) {
                    float lowestY = Float.MAX_VALUE;
                    Slot lowestSlot = null;
                    for (int i = 0; i < energySlots.size; ++i) {
                        if (engName.equals(energySlots.get(i).getSlotActor().label)) {
                            float boneY = energySlots.get(i).getBone().getWorldY();
                            // The attachment's y offset is scaled by the bone's local scaleY and
                            // added to the bone's world y. Bone rotation is ignored in this
                            // ordering.
                            float attachY = ((RegionAttachment) energySlots.get(i).getAttachment()).getY() * energySlots.get(i).getBone().getScaleY();
                            float checkY = (attachY + boneY);
                            // The comparison is strict, so of two slots at the same y the one
                            // earlier in the array gets the lower index.
                            if (lowestY > checkY) {
                                lowestY = checkY;
                                lowestSlot = energySlots.get(i);
                            }
                        }
                    }


                    // A null here means no slot with this label remains. Slots of other groups may
                    // still be present, so the loop breaks rather than running until the array is
                    // empty.
                    if(lowestSlot != null) {
                        // Remove the chosen slot and give it the next index.
                        energySlots.removeValue(lowestSlot, false);
                        // The scale field is reused as the bar index. renderSlots hides a bar
                        // whose index is not below the saved value.
                        lowestSlot.getSlotActor().scale = scale;
                        lowestSlot.getSlotActor().barId = barId;
                        scale++;
                    } else {
                        // There are no left over slots.
                        break;
                    }
                }
            }
        }

        // The same ordering as the energy bars, but by ascending world x, so the leftmost
        // "soundbar" gets index 0.
        if(volumeSlots != null && volumeNames != null) {
            for(String volumeName : volumeNames) {
                // Number the bars of each group from 0 in order of ascending world x.
                int scale = 0;
                // bar id
                int barId = -1;
                if(volumeName.equals("soundbar")) {
                    barId = BarType.SOUND.id;
                    scale = 0;
                } else if(volumeName.equals("musicbar")) {
                    barId = BarType.MUSIC.id;
                    scale = 0;
                }

                // Example: "musicbar" slots at x 300, 100 and 200 get indices 2, 0 and 1.
                while(volumeSlots.size>0) {
                    float lowestX = Float.MAX_VALUE;
                    Slot lowestSlot = null;
                    for (int i = 0; i < volumeSlots.size; ++i) {
                        if (volumeName.equals(volumeSlots.get(i).getSlotActor().label)) {
                            float boneX = volumeSlots.get(i).getBone().getWorldX();
                            // The attachment's x offset times the bone's local scaleX, plus the
                            // bone's world x. As with the energy bars, rotation is not considered.
                            float attachX = ((RegionAttachment) volumeSlots.get(i).getAttachment()).getX() * volumeSlots.get(i).getBone().getScaleX();
                            float checkX = (attachX + boneX);
                            if (lowestX > checkX) {
                                lowestX = checkX;
                                lowestSlot = volumeSlots.get(i);
                            }
                        }
                    }


                    if(lowestSlot != null) {
                        // Remove the chosen slot and give it the next index.
                        volumeSlots.removeValue(lowestSlot, false);
                        lowestSlot.getSlotActor().scale = scale;
                        lowestSlot.getSlotActor().barId = barId;
                        scale++;
                    } else {
                        // There are no left over slots.
                        break;
                    }
                }
            }
        }

        reset();
    }




    /**
     * Parses a slot name of the form:
     * <p>
     * type,label,resource,alignment,fontType,scale
     * <p>
     * Type: name of an ActorType.
     * Label: key of the slot.
     * Resource: a key that is translated into the text or particle resource.
     * Alignment: L, R, C, T, B, TL, TR, BR or BL; anything else means C.
     * Font type: an int index of the font.
     * Scale: a float used as font size, particle scale or bar index.
     * A name without commas becomes the label.
     *
     * @param str the slot name
     * @return the parsed slot actor, or null if the name is null
     */
    private static SlotActor parseSlotActor(String str) {
        // The result is null only for a null input. Any other string yields an actor, even when no
        // field matches.
        SlotActor slotActor = null;
        if (str != null) {
            // String.split drops trailing empty fields, so "text,title,,," gives two fields, and
            // alignment, fontType and scale keep their defaults.
            String[] strs = str.split(",");
            if (strs != null) {
                slotActor = new SlotActor();
                int i = 0;
                if (strs != null) {
                    for (String s : strs) {
                        // The switch reads the field's position and then advances i. Fields after
                        // the sixth match no case and are ignored.
                        switch (i++) {
                            case 0:
                                // Types are matched ignoring case. A first field that names no
                                // type leaves the type at SlotActor's default.
                                if (ActorType.BUTTON.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.BUTTON;
                                } else if (ActorType.TEXT.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.TEXT;
                                } else if (ActorType.PARTICLE.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.PARTICLE;
                                } else if (ActorType.ENERGYBAR.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.ENERGYBAR;
                                } else if (ActorType.WHEEL.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.WHEEL;
                                } else if (ActorType.CHECKBUTTON.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.CHECKBUTTON;
                                } else if (ActorType.VOLBAR.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.VOLBAR;
                                } else if (ActorType.DYNAMIC.getName().equalsIgnoreCase(s)) {
                                    slotActor.type = ActorType.DYNAMIC;
                                }
                                break;
                            case 1:
                                slotActor.label = s;
                                break;
                            case 2:
                                // Translation happens once, at parse time. renderSlots later hands
                                // this translated value to listener.resolve.
                                slotActor.resource = Localizer.getInstance().translate(s);
                                break;
                            case 3:
                                if ("L".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.L;
                                } else if ("R".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.R;
                                } else if ("C".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.C;
                                } else if ("T".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.T;
                                } else if ("B".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.B;
                                } else if ("TL".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.TL;
                                } else if ("TR".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.TR;
                                } else if ("BR".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.BR;
                                } else if ("BL".equalsIgnoreCase(s)) {
                                    slotActor.alignment = Alignment.BL;
                                } else {
                                    slotActor.alignment = Alignment.C;
                                }
                                break;
                            case 4:
                                if (s != null) {
                                    try {
                                        // A fontType or scale that does not parse is ignored, and
                                        // the field keeps its previous value.
                                        slotActor.fontType = Integer.parseInt(s);
                                    } catch (Exception ignored) {
                                    }
                                }
                                break;
                            case 5:
                                if (s != null) {
                                    try {
                                        slotActor.scale = Float.parseFloat(s);
                                    } catch (Exception ignored) {
                                    }
                                }
                                break;
                        }
                    }
                }

                // A name without commas still went through case 0. For example, "button" gets type
                // BUTTON and label "button", while "logo" keeps the default type and gets label
                // "logo".
                if (strs.length <= 1) {
                    slotActor.label = str;
                }
            }
        }

        return slotActor;
    }


    /**
     * The skeleton pose changes only here. Once animating is false the last pose stays frozen,
     * while render still draws it.
     */
    public final void update(float delta) {
        if (animating) {
            animationState.update(delta);
            animationState.apply(skeleton);
        }
    }

    /**
     * Drops every queued animation before playing the exit, so any intro or idle loop stops at
     * once.
     */
    public final void playOutAnimation() {
        exiting = true;
        animationState.clearTracks();

        Animation outAnim = animationState.getData().getSkeletonData().findAnimation("outanimation");
        if (outAnim != null) {
            // Track 10 is the value complete() checks to clear exiting, so both places must change
            // together.
            animationState.setAnimation(10 /*track*/, outAnim, false);
        } else {
            // Without "outanimation" the actor ends right away, just as complete() would end it
            // after the exit animation.
            animating = false;
            exiting = false;
            stopParticles();
        }
    }

    /**
     * Clears every particle slot's effect, including effects that a particle event had started.
     */
    private void stopParticles() {
        for (Slot slot : skeleton.getSlots()) {
            SlotActor slotData = slot.getSlotActor();
            // Force end all emitters.
            if (slotData != null && slotData.type == ActorType.PARTICLE) {
                ActorData effect = slotData.actorData;
                // Falls back to the label map when a slot has no actorData of its own.
                if (effect == null && particleEffects != null) {
                    effect = particleEffects.get(slotData.label);
                }
                if (effect != null) {
                    effect.clear();
                }
            }
        }
    }

    public final boolean isAnimating() {
        return animating;
    }


    /**
     * Must be called between update calls and outside any other batch.begin, since it begins and
     * ends the batch itself.
     */
    public final void render(SpriteBatch batch, float delta) {
        // Refreshes the bone world values first, because renderSlots reads them for particle, text
        // and attached-skeleton positions.
        skeleton.updateWorldTransform();
        batch.getProjectionMatrix().set(camera.combined);
        batch.begin();
        renderSlots(batch, skeleton, delta);
        batch.end();
    }

    private void renderSlots(Batch batch, Skeleton skeleton, float delta) {

        // Starting from null makes the first drawn region always set the batch's blend function.
        BlendMode blendMode = null;
        Array<Slot> drawOrder = skeleton.getDrawOrder();
        for (int i = 0, n = drawOrder.size; i < n; i++) {
            Slot slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            String imgName = slot.getData().getName();
            if (imgName == null) {
                imgName = attachment.getName();
            }

            SlotActor slotActor = slot.getSlotActor();

            // Particle slots without a loaded effect skip this branch and fall into the region
            // branch, which draws their image.
            if (slotActor != null && slotActor.type == ActorType.PARTICLE && slotActor.actorData != null
                    && attachment instanceof RegionAttachment) {
                // Render a particle.
                ActorData effect = slotActor.actorData;
                RegionAttachment regionAttachment = (RegionAttachment) attachment;
                float x = regionAttachment.getX();
                float y = regionAttachment.getY();

                // Apply the skeleton transforms.
                float parentRotation = slot.getBone().getWorldRotation();
                if (parentRotation != 0) {
                    float cos = MathUtils.cosDeg(parentRotation);
                    float sin = MathUtils.sinDeg(parentRotation);
                    float oldX = x;
                    // Rotates the attachment offset by the bone's world rotation. For example, at
                    // 90 degrees the offset (10, 0) becomes (0, 10).
                    x = cos * x - sin * y;
                    y = sin * oldX + cos * y;
                }
                // Apply additional transforms.
                float rotation = parentRotation + regionAttachment.getRotation();
                float scaleX = slot.getBone().getScaleX();
                float scaleY = slot.getBone().getScaleY();

                // Rotation is applied before the bone's local scale, and then the skeleton and
                // bone world position is added. Text placement below uses the same order.
                x = (x * scaleX) + (skeleton.getX() + slot.getBone().getWorldX());
                y = (y * scaleY) + (slot.getBone().getWorldY() + skeleton.getY());
                effect.setPosition(x, y); // Place the effect at the attachment.
                effect.setRotation(rotation);
                // Uses the smaller bone scale, so a bone scaled 2 by 0.5 draws the effect at 0.5.
                effect.setScale(Math.min(scaleX, scaleY));
                // A "timescale" event slows or speeds particles through this product, while the
                // skeleton animation is unaffected.
                effect.draw(batch,delta * timeScale);

            } else if (attachment instanceof RegionAttachment) {
                // A TEXT slot draws only its text and never its region image.
                boolean renderable = slotActor == null || (slotActor.type != ActorType.TEXT);

                if(slotActor != null) {
                    if (slotActor.type == ActorType.ENERGYBAR) {
                        // Hide this bar if the actor data is lower than the value specified by the slot.
                        int value = 0;
                        if(slotActor.barId== BarType.ENGINE.id) {
                            // The saved values come from SaveManager for the item index reported
                            // by the listener.
                            value = SaveManager.getInstance().getPower(listener.bikeIndex());
                        }  else if(slotActor.barId==BarType.HANDLE.id) {
                            value = SaveManager.getInstance().getBrake(listener.bikeIndex());
                        } else if(slotActor.barId==BarType.TIRES.id){
                            value = SaveManager.getInstance().getGrip(listener.bikeIndex());
                        }else if(slotActor.barId==BarType.SPRING.id){
                            value = SaveManager.getInstance().getSpeed(listener.bikeIndex());
                        }
                        // Bars of a group are numbered 0, 1, 2… by the constructor, so a bar is
                        // drawn only while its index is below the saved value. For example, a
                        // power of 3 shows bars 0 to 2 and hides the rest. A barId that matches
                        // none of the four bar types keeps value 0, so every bar of that group is
                        // skipped.
                        if (slotActor.scale >= value) {
                            continue;
                        }
                    } else if (slotActor.type == ActorType.BUTTON || slotActor.type == ActorType.CHECKBUTTON ||slotActor.type == ActorType.DYNAMIC) {
                        // Buttons, check buttons and DYNAMIC slots the listener does not report
                        // are skipped completely, including any text they carry.
                        if(!listener.exists(slotActor.label)){
                            continue;
                        }
                    } else if (slotActor.type == ActorType.VOLBAR) {
                        // Hide this bar if the actor data is lower than the value specified by the slot.
                        int value = 0;
                        if(slotActor.barId== BarType.SOUND.id) {
                            // A volume becomes a bar count by rounding: 0.5 reached in 0.1 steps
                            // is 0.49999997 and gives 5, so bars 0 to 4 are drawn.
                            value = Math.round(SaveManager.getInstance().getSoundVolume()*10.0f);
                        }  else if(slotActor.barId==BarType.MUSIC.id) {
                            value = Math.round(SaveManager.getInstance().getMusicVolume()*10.0f);
                        }
                        if (slotActor.scale >= value) {
                            continue;
                        }
                    }
                }

                if (renderable) {
                    RegionAttachment regionAttachment = (RegionAttachment) attachment;
                    // Check for wheel rotation.
                    if(slotActor != null && slotActor.type == ActorType.WHEEL && timeScale != 0) {
                        float rotation = regionAttachment.getRotation() + slotActor.scale * delta * timeScale;
                        regionAttachment.setRotation(rotation);
                        // Recomputes the attachment's cached offsets after the rotation change.
                        // Without it, the vertices would still use the old angle.
                        regionAttachment.updateOffset();
                    }

                    // Fills 20 floats, five for each of four corners, from the slot's bone and
                    // colour. The false argument means the colour is not premultiplied by alpha.
                    regionAttachment.updateWorldVertices(slot, false);

                    float[] vertices = regionAttachment.getWorldVertices();
                    // Draw body slot;
                    BlendMode slotBlend = slot.getData().getBlendMode();
                    // Changes the blend function only when the blend mode differs from that of the
                    // previous drawn slot.
                    if (slotBlend != blendMode) {
                        blendMode = slotBlend;
                        batch.setBlendFunction(blendMode.getSource(false), blendMode.getDest());
                    }

                    // The 20 floats make one quad. Only region attachments reach this call.
                    batch.draw(regionAttachment.getRegion().getTexture(), vertices, 0, 20);
                }

                // Any region slot with a resource can carry text, not only TEXT slots. A button
                // with a third field draws both its image and its label.
                if (slotActor != null && slotActor.resource != null) {

                    // A set cachedText replaces the resolved text. Otherwise the listener maps
                    // resource, already localized when parsed, to the text shown. A null or empty
                    // result draws nothing.
                    String text = slotActor.cachedText != null ? slotActor.cachedText : listener.resolve(slotActor.resource);
                    if (text != null && !"".equals(text)) {
                        FontManager font = FontManager.getInstance();
                        float scaleFont = textScale * slotActor.scale;
                        Alignment alignment = slotActor.alignment;
                        int fontType = slotActor.fontType;

                        RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();
                        // The text takes the slot's current colour, so animated slot colours and
                        // alpha also apply to the text.
                        font.setTintFor(slot.getColor(), fontType);
                        float x = regionAttachment.getX();
                        float y = regionAttachment.getY();

                        // Apply the skeleton transforms.
                        float parentRotation = slot.getBone().getWorldRotation();
                        if (parentRotation != 0) {
                            float cos = MathUtils.cosDeg(parentRotation);
                            float sin = MathUtils.sinDeg(parentRotation);
                            float oldX = x;
                            x = cos * x - sin * y;
                            y = sin * oldX + cos * y;
                        }
                        // Apply additional slot transforms.
                        float rotation = parentRotation + regionAttachment.getRotation();
                        float scaleX = slot.getBone().getScaleX();
                        float scaleY = slot.getBone().getScaleY();

                        // Compute position offset in world units, relative to the skeleton being rendered.
                        float offsetX = skeleton.getX() + slot.getBone().getWorldX() + (x * scaleX);
                        float offsetY = slot.getBone().getWorldY() + skeleton.getY() + (y * scaleY);

                        // Compute scaled width and height in world units.
                        float worldWidth = Math.abs(regionAttachment.getWidth() / 2 * regionAttachment.getScaleX() * scaleX);
                        float worldHeight = Math.abs(regionAttachment.getHeight() / 2 * regionAttachment.getScaleY() * scaleY);

                        GlyphLayout glyphLayout = font.layoutTextFor(text, fontType);

                        // A zero or negative result, such as a slot scale of 0 or a negatively
                        // scaled bone, skips the text for this slot. The continue is safe here
                        // because nothing follows in the loop body.
                        float scale = Math.min(scaleX, scaleY) * scaleFont;

                        if(scale <= 0) {
                            continue;
                        }

                        // TL, TR, BR and BL match no branch below. They leave the text at the slot
                        // centre point, with no offset for its size.
                        float textX = offsetX;
                        float textY = offsetY;
                        if (alignment == Alignment.L) {
                            // LEFT.
                            textX = offsetX - worldWidth;
                            textY = offsetY + (((glyphLayout.height * scale) / 2));
                        } else if (alignment == Alignment.R) {
                            // RIGHT.
                            textX = offsetX + worldWidth - (glyphLayout.width * scale);
                            textY = offsetY + (((glyphLayout.height * scale) / 2));
                        } else if (alignment == Alignment.T) {
                            // TOP
                            textX = offsetX + (-(glyphLayout.width * scale) / 2);
                            textY = offsetY + worldHeight;
                        } else if (alignment == Alignment.B) {
                            // BOTTOM
                            textX = offsetX + (-(glyphLayout.width * scale) / 2);
                            textY = offsetY - worldHeight + (glyphLayout.height * scale);
                        }else if (alignment == Alignment.C) {
                            // CENTER.
                            textX = offsetX + (-(glyphLayout.width * scale) / 2);
                            textY = offsetY + (((glyphLayout.height * scale) / 2));
                        }

                        // The outline width grows with camera.zoom. At zoom 2 it is 0.5.
                        float outlineWidth = 0.25f * camera.zoom;
                        if (rotation == 0) {
                            font.begin(batch);
                            font.drawStyled(batch, text, textX, textY, scale, outlineWidth, fontType);
                        } else {
                            // Rotate around the slot position and draw relative to it.
                            batch.getTransformMatrix().setToRotation(0, 0, 1, rotation);
                            batch.getTransformMatrix().trn(offsetX, offsetY, 0);
                            font.begin(batch);
                            font.drawStyled(batch, text, textX - offsetX, textY - offsetY, scale, outlineWidth, fontType);
                            // Returns the transform to identity so that later slots are not drawn
                            // rotated.
                            batch.getTransformMatrix().setToRotation(0, 0, 1, 0);
                        }
                        // Restores the batch's default shader before the next slot is drawn.
                        batch.setShader(null);
                    }
                }
            } else if (attachment instanceof MeshAttachment || attachment instanceof SkinnedMeshAttachment) {
                // Any visible mesh attachment makes render throw, because this path draws with a
                // plain Batch.
                throw new RuntimeException("PolygonSpriteBatch is required to render meshes.");
            } else if (attachment instanceof SkeletonAttachment) {
                // The child skeleton is temporarily moved onto this slot's bone, drawn with the
                // same batch and blend state, and then has its root restored. Without the restore,
                // its scale and rotation would build up frame after frame.
                Skeleton attachedSkeleton = ((SkeletonAttachment) attachment).getSkeleton();
                if (attachedSkeleton != null) {
                    Bone bone = slot.getBone();
                    Bone root = attachedSkeleton.getRootBone();
                    float oldScaleX = root.getScaleX();
                    float oldScaleY = root.getScaleY();
                    float oldRotation = root.getRotation();
                    attachedSkeleton.setPosition(skeleton.getX() + bone.getWorldX(), skeleton.getY() + bone.getWorldY());
                    // With a root scale of 1, this sets the root to the bone's world scale. For
                    // example, a world scale of 0.5 gives 0.5.
                    root.setScaleX(1 + bone.getWorldScaleX() - oldScaleX);
                    root.setScaleY(1 + bone.getWorldScaleY() - oldScaleY);
                    root.setRotation(oldRotation + bone.getWorldRotation());
                    attachedSkeleton.updateWorldTransform();
                    renderSlots(batch, attachedSkeleton, delta);
                    // The position goes back to 0, not to its earlier value. The next render sets
                    // it again before drawing.
                    attachedSkeleton.setX(0);
                    attachedSkeleton.setY(0);
                    root.setScaleX(oldScaleX);
                    root.setScaleY(oldScaleY);
                    root.setRotation(oldRotation);
                }
            }
        }
    }

    /**
     * Example with a design of 1334x750 and a window of 667x750: the ratios are 2 for width and 1
     * for height. Fitting both or only the width gives zoom 2, while fitting only the height or
     * neither gives 1.
     */
    public final void resize(int width, int height) {
        // Zero or negative sizes, such as from a minimised window, leave the camera and skeleton
        // unchanged.
        if (width <= 0 || height <= 0) return;
        if (camera != null) {
            // Larger zoom shows more world units per pixel. max therefore keeps the whole design
            // visible on both axes, while min fills the screen on one axis and may crop the other.
            if (fitWidth && fitHeight) {
                // Scale to fill while preserving design aspect ratio.
                camera.zoom = Math.max(designHeight / height, designWidth / width);
            } else if (fitWidth) {
                // Scale to fit width.
                camera.zoom = designWidth / width;
            } else if (fitHeight) {
                // Scale to fit height.
                camera.zoom = designHeight / height;
            } else {
                // Scale to fit while preserving design aspect ratio.
                camera.zoom = Math.min(designHeight / height, designWidth / width);
            }
            // Overrides the zoom computed above, so a fixed-viewport actor always maps the design
            // size to the whole screen.
            if (fixedViewport) {
                camera.zoom = 1;
                camera.setToOrtho(false, designWidth, designHeight);
            } else {
                camera.setToOrtho(false);
            }
        }
        if (skeleton != null) {
            // Aligns the design-sized area to the anchor's pivot. With pivot x 1, zoom 1 and a
            // viewport 1334 wide, x = 1334 - 667 = 667. With pivot x 0, x is half the scaled
            // viewport width.
            skeleton.setPosition(
                    camera.zoom * camera.viewportWidth * (anchor.getPivot().x + 1) / 2 - designWidth * anchor.getPivot().x / 2,
                    camera.zoom * camera.viewportHeight * (anchor.getPivot().y + 1) / 2 - designHeight * anchor.getPivot().y / 2);
        }
    }

    /**
     * Also runs from the constructor. It restores the time scale, layout, animation queue, slot
     * states and particles, so the actor can play its intro again after playOutAnimation.
     */
    public final void reset() {
        timeScale = 1;
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        animating = true;
        exiting = false;
        animationState.clearTracks();

        Animation inAnim = animationState.getData().getSkeletonData().findAnimation("inanimation");
        if (inAnim != null) {
            // The intro plays once, and then "animation" loops after it on the same track.
            animationState.setAnimation(0 /*track*/, inAnim, false);
            Animation idleAnim = animationState.getData().getSkeletonData().findAnimation("animation");
            if (idleAnim != null) {
                animationState.addAnimation(0 /*track*/, "animation", true /*loop*/, 0);
            }
        } else {
            Animation idleAnim = animationState.getData().getSkeletonData().findAnimation("animation");
            if (idleAnim != null) {
                // Without an intro, "animation" is queued without looping and plays only once.
                animationState.addAnimation(0 /*track*/, "animation", false /*loop*/, 0);
            }
        }

        for (Slot slot : skeleton.getSlots()) {
            // Reset slot state and particle effects.
            SlotActor slotData = slot.getSlotActor();
            if (slotData != null) {
                // Only slots with a SlotActor have their pressed and selected flags and colour
                // reset. The setup colour undoes any colour changes made by animation.
                slot.down = false;
                slot.selected = false;
                // Restore the setup color.
                slot.getColor().set(slot.getData().getColor());

                if (slotData.type == ActorType.PARTICLE) {
                    ActorData effect = slotData.actorData;
                    if (effect == null && particleEffects != null) {
                        effect = particleEffects.get(slotData.label);
                    }
                    if (effect != null) {
                        // Reset the effect duration.
                        effect.setDuration(1f);
                        effect.setScale(1f);

                        // Start left-aligned particles.
                        if (slotData.alignment == Alignment.L) {
                            effect.start();
                        } else {
                            effect.stop();
                        }
                    }
                }
            }
        }
        selectedSlot = null;
        // Brings the world transform up to date, so that hit tests made before the first render
        // use current bone positions.
        skeleton.updateWorldTransform();
    }

    /**
     * Returns the first BUTTON or CHECKBUTTON slot, in skeleton slot order rather than draw order,
     * whose rotated and scaled rectangle contains the screen point. It returns null when nothing
     * matches or the actor is not animating.
     */
    public final Slot findSlotAt(int x, int y) {
        if (animating) {
            // Converts screen coordinates to world coordinates through the camera, so the current
            // zoom and viewport are taken into account.
            tmpVector.set(x, y, 0);
            camera.unproject(tmpVector);
            for (Slot slot : skeleton.getSlots()) {
                if (slot.getAttachment() instanceof RegionAttachment) {
                    RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();
                    // DYNAMIC slots are drawn like buttons but are never hit here.
                    if (slot.getSlotActor() != null && (slot.getSlotActor().type == ActorType.BUTTON || slot.getSlotActor().type == ActorType.CHECKBUTTON)) {
                        // Transform coordinates to match path coordinates.
                        float skelX = skeleton.getX() + slot.getBone().getWorldX();
                        float skelY = skeleton.getY() + slot.getBone().getWorldY();
                        float skelRotation = slot.getBone().getWorldRotation();
                        float scaleX = slot.getBone().getScaleX();
                        float scaleY = slot.getBone().getScaleY();
                        float width = (regionAttachment.getWidth() / 2f) * regionAttachment.getScaleX();
                        float height = (regionAttachment.getHeight() / 2f) * regionAttachment.getScaleY();
                        // A zero width or height would make a degenerate polygon, so such slots
                        // are skipped.
                        if (width != 0 && height != 0) {
                            // The corners are listed bottom-left, top-left, top-right and
                            // bottom-right around the origin.
                            hitVertices[0] = -width;
                            hitVertices[1] = -height;
                            hitVertices[2] = -width;
                            hitVertices[3] = height;
                            hitVertices[4] = width;
                            hitVertices[5] = height;
                            hitVertices[6] = width;
                            hitVertices[7] = -height;

                            // Reset the polygon to the untransformed region.
                            hitPolygon.setVertices(hitVertices);
                            hitPolygon.setScale(1, 1);
                            hitPolygon.setPosition(0, 0);
                            hitPolygon.setRotation(0);

                            // Bake the attachment offset and rotation into the vertices.
                            if (regionAttachment.getRotation() != 0 || regionAttachment.getX() != 0 || regionAttachment.getY() != 0) {
                                hitPolygon.setPosition(regionAttachment.getX(), regionAttachment.getY());
                                hitPolygon.setRotation(regionAttachment.getRotation());
                                float[] verts = hitPolygon.getTransformedVertices();
                                for (int j=0;j<hitVertices.length;j++)
                                    hitVertices[j] = verts[j];
                                hitPolygon.setVertices(hitVertices);
                            }
                            // The second transform adds the bone's local scale and world rotation,
                            // and moves the result to the skeleton and bone world position.
                            hitPolygon.setPosition(skelX, skelY);
                            hitPolygon.setRotation(skelRotation);
                            hitPolygon.setScale(scaleX, scaleY);
                            if (hitPolygon.contains(tmpVector.x, tmpVector.y)) {
                                return slot;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Performs the same polygon test as findSlotAt for one given slot, with no type or size check,
     * using the given camera and skeleton. It returns false for a null camera, a null skeleton, or
     * a non-region attachment.
     */
    public static boolean hitTest(Slot slot, OrthographicCamera _camera, Skeleton skeleton, int x, int y) {
        if (_camera == null) {
            return false;
        }
        if (skeleton == null) {
            return false;
        }

        boolean result = false;
        tmpVector.set(x, y, 0);
        _camera.unproject(tmpVector);
        // This check comes after tmpVector has already been overwritten, so even a false result
        // changes the shared scratch point.
        if (!(slot.getAttachment() instanceof RegionAttachment)) {
            return false;
        }
        RegionAttachment regionAttachment = (RegionAttachment) slot.getAttachment();
        // Transform coordinates to match path coordinates.
        float skelX = skeleton.getX() + slot.getBone().getWorldX();
        float skelY = skeleton.getY() + slot.getBone().getWorldY();
        float skelRotation = slot.getBone().getWorldRotation();
        float scaleX = slot.getBone().getScaleX();
        float scaleY = slot.getBone().getScaleY();
        float width = (regionAttachment.getWidth() / 2f) * regionAttachment.getScaleX();
        float height = (regionAttachment.getHeight() / 2f) * regionAttachment.getScaleY();

        hitVertices[0] = -width;
        hitVertices[1] = -height;
        hitVertices[2] = -width;
        hitVertices[3] = height;
        hitVertices[4] = width;
        hitVertices[5] = height;
        hitVertices[6] = width;
        hitVertices[7] = -height;

        // Reset the polygon to the untransformed region.
        hitPolygon.setVertices(hitVertices);
        hitPolygon.setScale(1, 1);
        hitPolygon.setPosition(0, 0);
        hitPolygon.setRotation(0);

        // Bake the attachment offset and rotation into the vertices.
        if (regionAttachment.getRotation() != 0 || regionAttachment.getX() != 0 || regionAttachment.getY() != 0) {
            hitPolygon.setPosition(regionAttachment.getX(), regionAttachment.getY());
            hitPolygon.setRotation(regionAttachment.getRotation());
            float[] verts = hitPolygon.getTransformedVertices();
            for (int j=0;j<hitVertices.length;j++)
                hitVertices[j] = verts[j];
            hitPolygon.setVertices(hitVertices);
        }
        hitPolygon.setPosition(skelX, skelY);
        hitPolygon.setRotation(skelRotation);
        hitPolygon.setScale(scaleX, scaleY);

        result = hitPolygon.contains(tmpVector.x, tmpVector.y);

        return result;
    }

    /**
     * Collects the CHECKBUTTON slots in skeleton slot order. It returns null when the actor is not
     * animating.
     */
    public final List<Slot> getCheckButtons() {
        if (animating) {
            if (checkButtonSlots == null) {
                checkButtonSlots = new ArrayList<Slot>();
            } else {
                // Clearing and reusing the list means that each call invalidates what earlier
                // callers were given.
                checkButtonSlots.clear();
            }
            for (Slot slot : skeleton.getSlots()) {
                if (slot.getSlotActor() != null && slot.getSlotActor().type == ActorType.CHECKBUTTON) {
                    checkButtonSlots.add(slot);
                }
            }
            return checkButtonSlots;
        }
        // Callers must handle null once the out animation has finished.
        return null;
    }


    /**
     * Handles three kinds of event. Particle events use the event string as the effect label,
     * sound events pass the string and a volume to the listener, and timescale events replace
     * timeScale. Event names are compared with case.
     */
    @Override
    public final void event(int trackIndex, Event event) {
        String eventName = event.getData().getName();
        String eventValue = event.getString();
        if (ActorType.PARTICLE.getName().equals(eventName) && particleEffects != null && eventValue != null) {
            ActorData effect = particleEffects.get(eventValue);
            if (effect != null) {
                // A positive float sets the effect duration before any start or stop. Zero or a
                // negative value leaves the duration as it is.
                if (event.getFloat() > 0) {
                    effect.setDuration(event.getFloat());
                }
                // The event's int picks the action: a positive int starts the effect, a negative
                // one stops it, and 0 only changes the duration.
                if (event.getInt() > 0) {
                    effect.start();
                } else if (event.getInt() < 0) {
                    effect.stop();
                }
            }
        } else if ("sound".equals(eventName) && listener != null) {
            // The event float is clamped to 0 to 1 as the volume, so 1.5 plays at 1.
            listener.playSound(eventValue, MathUtil.clamp(event.getFloat(), 0, 1));
        } else if ("timescale".equals(eventName) && event.getFloat() > 0) {
            // Only a positive value is accepted, so an event float of 0 cannot freeze particles or
            // wheels.
            timeScale = event.getFloat();
        }
    }

    /**
     * While exiting, a completion on any track ends the actor, not only a completion on the out
     * animation's track.
     */
    @Override
    public final void complete(int trackindex, int loopCount) {
        if (exiting) {

            animating = false;
            stopParticles();
        }
        // Matches the track used by playOutAnimation.
        if (trackindex == 10) {
            exiting = false;
        }
    }

    @Override
    public final void start(int track) {
    }

    @Override
    public final void end(int track) {
    }

    /**
     * The new lookup immediately serves bar values, button visibility, text resolution and sounds
     * for the following frames.
     */
    public final void setListener(Lookup listener) {
        this.listener = listener;
    }
}
