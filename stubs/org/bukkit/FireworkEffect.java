// Stand-in for Bukkit's FireworkEffect and its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final String description;

    private FireworkEffect(String description) {
        this.description = description;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return description;
    }

    public static final class Builder {
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private boolean trail;
        private boolean flicker;
        private Type type = Type.BALL;

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withTrail() {
            trail = true;
            return this;
        }

        public Builder withFlicker() {
            flicker = true;
            return this;
        }

        public Builder withFade(Color... colors) {
            fadeColors.addAll(Arrays.asList(colors));
            return this;
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Builds even with no colour given; Bukkit's builder rejects an effect without any colour.
         */
        public FireworkEffect build() {
            return new FireworkEffect(type + " " + colors + " fade " + fadeColors + (trail ? " trail" : "") + (flicker ? " flicker" : ""));
        }
    }
}
