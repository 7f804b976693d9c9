package com.mivaro.mobile.download;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alphaOffsetStep = 0x7f040036;
        public static final int appCode = 0x7f04003a;
        public static final int autoMatchBlockWidth = 0x7f040040;
        public static final int column_count = 0x7f04009b;
        public static final int column_count_landscape = 0x7f04009c;
        public static final int column_count_portrait = 0x7f04009d;
        public static final int dividerWidth = 0x7f0400d7;
        public static final int drag_flag = 0x7f0400d8;
        public static final int fill = 0x7f0400fc;
        public static final int fillColor = 0x7f0400fd;
        public static final int grid_paddingBottom = 0x7f040129;
        public static final int grid_paddingLeft = 0x7f04012a;
        public static final int grid_paddingRight = 0x7f04012b;
        public static final int grid_paddingTop = 0x7f04012c;
        public static final int horizontalSpacing = 0x7f040137;
        public static final int imageview_background = 0x7f040143;
        public static final int imageview_backgroundColor = 0x7f040144;
        public static final int imageview_dragfinish_background = 0x7f040145;
        public static final int imageview_dragfinish_backgroundColor = 0x7f040146;
        public static final int imageview_slider_guider = 0x7f040147;
        public static final int imageview_width = 0x7f040148;
        public static final int item_margin = 0x7f040174;
        public static final int naturalColors = 0x7f0401fa;
        public static final int needTrans = 0x7f0401fe;
        public static final int needZoom = 0x7f0401ff;
        public static final int pathColor = 0x7f04022d;
        public static final int pathWidth = 0x7f04022e;
        public static final int progessbar_drawable = 0x7f040236;
        public static final int scaleOffsetStep = 0x7f04025f;
        public static final int slide_guider_enable = 0x7f040273;
        public static final int slide_guider_margin_left = 0x7f040274;
        public static final int svg = 0x7f04029e;
        public static final int textview_dragfinish_text = 0x7f0402cd;
        public static final int textview_dragfinish_textcolor = 0x7f0402ce;
        public static final int textview_text = 0x7f0402cf;
        public static final int textview_text_size = 0x7f0402d0;
        public static final int textview_textcolor = 0x7f0402d1;
        public static final int verticalSpacing = 0x7f040311;
        public static final int yOffsetStep = 0x7f04032a;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int cpt_bg_suning_toast = 0x7f080263;
        public static final int snsdk_draw_background_bottom = 0x7f0805ff;
        public static final int snsdk_draw_background_top_gray = 0x7f080600;
        public static final int snsdk_draw_background_top_yellow = 0x7f080601;
        public static final int snsdk_img_permisson_double = 0x7f080602;
        public static final int snsdk_img_permisson_lion = 0x7f080603;
        public static final int snsdk_img_permisson_lock = 0x7f080604;
        public static final int snsdk_img_permisson_set = 0x7f080605;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fl_suning_toast_tick = 0x7f09030a;
        public static final int pv_suning_toast_ring = 0x7f0909a9;
        public static final int pv_suning_toast_tick = 0x7f0909aa;
        public static final int tag_layout_helper_bg = 0x7f090bf1;
        public static final int tv_service_permission_content = 0x7f090f7c;
        public static final int tv_service_permission_nice = 0x7f090f7d;
        public static final int tv_service_permission_tip = 0x7f090f7e;
        public static final int tv_service_permisson_rl_gray = 0x7f090f7f;
        public static final int tv_service_permisson_rl_yellow = 0x7f090f80;
        public static final int tv_suning_toast = 0x7f090fb1;

        private id() {
        }
    }

    public static final class layout {
        public static final int cpt_layout_suning_toast = 0x7f0b0153;
        public static final int snsdk_layout_permission_denied = 0x7f0b0356;

        private layout() {
        }
    }

    public static final class raw {
        public static final int cpt_toast_ring = 0x7f0e0000;
        public static final int cpt_toast_tick = 0x7f0e0001;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f04fb;
        public static final int no_sdcard_permission = 0x7f0f0a33;
        public static final int no_sdcard_volume = 0x7f0f0a34;
        public static final int snsdk_string_permisson_allow = 0x7f0f0c50;
        public static final int snsdk_string_permisson_set = 0x7f0f0c51;

        private string() {
        }
    }

    public static final class styleable {
        public static final int BlockView_autoMatchBlockWidth = 0x00000000;
        public static final int BlockView_horizontalSpacing = 0x00000001;
        public static final int BlockView_verticalSpacing = 0x00000002;
        public static final int GalleryStyle_needTrans = 0x00000000;
        public static final int GalleryStyle_needZoom = 0x00000001;
        public static final int HorizontalListView_android_divider = 0x00000001;
        public static final int HorizontalListView_android_fadingEdgeLength = 0x00000000;
        public static final int HorizontalListView_android_requiresFadingEdge = 0x00000002;
        public static final int HorizontalListView_dividerWidth = 0x00000003;
        public static final int PathView_fill = 0x00000000;
        public static final int PathView_fillColor = 0x00000001;
        public static final int PathView_naturalColors = 0x00000002;
        public static final int PathView_pathColor = 0x00000003;
        public static final int PathView_pathWidth = 0x00000004;
        public static final int PathView_svg = 0x00000005;
        public static final int StaggeredGridView_column_count = 0x00000000;
        public static final int StaggeredGridView_column_count_landscape = 0x00000001;
        public static final int StaggeredGridView_column_count_portrait = 0x00000002;
        public static final int StaggeredGridView_grid_paddingBottom = 0x00000003;
        public static final int StaggeredGridView_grid_paddingLeft = 0x00000004;
        public static final int StaggeredGridView_grid_paddingRight = 0x00000005;
        public static final int StaggeredGridView_grid_paddingTop = 0x00000006;
        public static final int StaggeredGridView_item_margin = 0x00000007;
        public static final int SwipCardsView_alphaOffsetStep = 0x00000000;
        public static final int SwipCardsView_scaleOffsetStep = 0x00000001;
        public static final int SwipCardsView_yOffsetStep = 0x00000002;
        public static final int slidingButtonLayout_appCode = 0x00000000;
        public static final int slidingButtonLayout_drag_flag = 0x00000001;
        public static final int slidingButtonLayout_imageview_background = 0x00000002;
        public static final int slidingButtonLayout_imageview_backgroundColor = 0x00000003;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 0x00000004;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 0x00000005;
        public static final int slidingButtonLayout_imageview_slider_guider = 0x00000006;
        public static final int slidingButtonLayout_imageview_width = 0x00000007;
        public static final int slidingButtonLayout_progessbar_drawable = 0x00000008;
        public static final int slidingButtonLayout_slide_guider_enable = 0x00000009;
        public static final int slidingButtonLayout_slide_guider_margin_left = 0x0000000a;
        public static final int slidingButtonLayout_textview_dragfinish_text = 0x0000000b;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 0x0000000c;
        public static final int slidingButtonLayout_textview_text = 0x0000000d;
        public static final int slidingButtonLayout_textview_text_size = 0x0000000e;
        public static final int slidingButtonLayout_textview_textcolor = 0x0000000f;
        public static final int[] BlockView = {0x7f040040, 0x7f040137, 0x7f040311};
        public static final int[] GalleryStyle = {0x7f0401fe, 0x7f0401ff};
        public static final int[] HorizontalListView = {0x010100e0, 0x01010129, 0x010103a5, 0x7f0400d7};
        public static final int[] PathView = {0x7f0400fc, 0x7f0400fd, 0x7f0401fa, 0x7f04022d, 0x7f04022e, 0x7f04029e};
        public static final int[] StaggeredGridView = {0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c, 0x7f040174};
        public static final int[] SwipCardsView = {0x7f040036, 0x7f04025f, 0x7f04032a};
        public static final int[] slidingButtonLayout = {0x7f04003a, 0x7f0400d8, 0x7f040143, 0x7f040144, 0x7f040145, 0x7f040146, 0x7f040147, 0x7f040148, 0x7f040236, 0x7f040273, 0x7f040274, 0x7f0402cd, 0x7f0402ce, 0x7f0402cf, 0x7f0402d0, 0x7f0402d1};

        private styleable() {
        }
    }
}
