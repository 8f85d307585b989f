package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 2130903112;
        public static int cardCornerRadius = 2130903113;
        public static int cardElevation = 2130903114;
        public static int cardMaxElevation = 2130903115;
        public static int cardPreventCornerOverlap = 2130903116;
        public static int cardUseCompatPadding = 2130903117;
        public static int cardViewStyle = 2130903118;
        public static int contentPadding = 2130903149;
        public static int contentPaddingBottom = 2130903150;
        public static int contentPaddingLeft = 2130903151;
        public static int contentPaddingRight = 2130903152;
        public static int contentPaddingTop = 2130903153;

        private attr() {
        }
    }

    public static final class color {
        public static int cardview_dark_background = 2131034159;
        public static int cardview_light_background = 2131034160;
        public static int cardview_shadow_end_color = 2131034161;
        public static int cardview_shadow_start_color = 2131034162;

        private color() {
        }
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 2131099731;
        public static int cardview_default_elevation = 2131099732;
        public static int cardview_default_radius = 2131099733;

        private dimen() {
        }
    }

    public static final class style {
        public static int Base_CardView = 2131755018;
        public static int CardView = 2131755177;
        public static int CardView_Dark = 2131755178;
        public static int CardView_Light = 2131755179;

        private style() {
        }
    }

    public static final class styleable {
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int[] CardView = {16843071, 16843072, 2130903112, 2130903113, 2130903114, 2130903115, 2130903116, 2130903117, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153};

        private styleable() {
        }
    }
}
