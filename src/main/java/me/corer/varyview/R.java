package me.corer.varyview;

public final class R {
    public static final class attr {
        /**
         * <p>May be a boolean value, such as "<code>true</code>" or "<code>false</code>".
         */
        public static final int progressIndeterminate = 0x7f01003d;
        public static final int barColor = 0x7f01003e;
        public static final int rimColor = 0x7f01003f;
        public static final int rimWidth = 0x7f010040;
        public static final int spinSpeed = 0x7f010041;
        public static final int barSpinCycleTime = 0x7f010042;
        public static final int circleRadius = 0x7f010043;
        public static final int fillRadius = 0x7f010044;
        public static final int barWidth = 0x7f010045;
        public static final int linearProgress = 0x7f010046;
    }
    public static final class id {
        public static final int vv_error_refresh = 0x7f0d000b;
        public static final int vv_loading_progress = 0x7f0d000c;
    }
    public static final class string {
        public static final int app_name = 0x7f070020;
    }
    public static final class styleable {
        public static final int[] ProgressWheel = {
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046
        };
        /**
         * <p>This symbol is the offset where the {@link me.corer.varyview.R.attr#progressIndeterminate}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         */
        public static final int ProgressWheel_progressIndeterminate = 0;
        public static final int ProgressWheel_barColor = 1;
        public static final int ProgressWheel_rimColor = 2;
        public static final int ProgressWheel_rimWidth = 3;
        public static final int ProgressWheel_spinSpeed = 4;
        public static final int ProgressWheel_barSpinCycleTime = 5;
        public static final int ProgressWheel_circleRadius = 6;
        public static final int ProgressWheel_fillRadius = 7;
        public static final int ProgressWheel_barWidth = 8;
        public static final int ProgressWheel_linearProgress = 9;
    }
}
