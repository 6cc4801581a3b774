package net.brateto.smotor;

import net.brateto.util.Converter;
import net.brateto.util.mapping.model.DefaultMapper;

final class ValueConverter implements Converter {
    final GameScreen owner;

    ValueConverter(GameScreen owner) {

        this.owner = owner;

    }

    @Override
    public final Object convert(Object input) {
        // For array input, the first element is cast to StageAction. An empty array or a wrong type
        // throws.
        if (input instanceof Object[]) {
            Object[] values = (Object[]) input;
            return ((StageAction) values[0]);
        } else
            return (StageAction) DefaultMapper.INSTANCE.map(input);
    }
}
