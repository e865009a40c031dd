/*
 * Holds a banner's label, optional button text, position and duration in final fields set once.
 * The private constructor makes Builder the only way to create one. The builder starts with no
 * button text, position BOTTOM and duration SHORT.
 */
package zendesk.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Banner {
    private final String buttonText;
    private final String label;
    private final Position position;
    private final Duration duration;

    private Banner(@NonNull String label, @Nullable String buttonText, @Nullable Position position, @Nullable Duration duration) {
        this.label = label;
        this.buttonText = buttonText;
        this.position = position;
        this.duration = duration;

    }

    public String getButtonText() {
        return this.buttonText;
    }

    public Duration getDuration() {
        return duration;
    }

    public String getLabel() {
        return this.label;
    }

    public Position getPosition() {
        return this.position;
    }

    public enum Duration {
        SHORT,
        INDEFINITE
    }

    enum Position {
        BOTTOM
    }

    /**
     * Position has no setter here, so every Banner built this way is BOTTOM. Only duration and
     * button text can change, and each setter returns the builder for chaining.
     */
    public static class Builder {
        private String buttonText = null;
        private Position position = Banner.Position.BOTTOM;
        private Duration duration = Duration.SHORT;
        private final String label;

        public Builder(String label) {
            this.label = label;

        }

        /**
         * Values are taken as they stand when build runs, so later setter calls do not affect a
         * Banner already built.
         */
        public Banner build() {
            return new Banner(this.label, this.buttonText, this.position, this.duration);
        }

        public Builder setDuration(Duration duration) {
            this.duration = duration;
            return this;
        }

        public Builder withButtonText(@Nullable String buttonText) {
            this.buttonText = buttonText;
            return this;
        }
    }
}
