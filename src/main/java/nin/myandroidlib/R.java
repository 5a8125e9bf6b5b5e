package nin.myandroidlib;

/** Resource ids of the base library's layouts; the same numbers as cn.obbelix.wisdom.R. */
public final class R {

    public static final class id {
        public static final int common_my_footer_rb1 = 2131165211;
        public static final int common_my_footer_rb2 = 2131165212;
        public static final int common_my_footer_rb3 = 2131165213;
        public static final int common_my_footer_rb4 = 2131165214;
        public static final int common_my_header_logo = 2131165215;
        public static final int common_my_header_progress = 2131165217;
        public static final int common_my_header_title = 2131165216;
        public static final int common_my_header_tv1 = 2131165218;
        public static final int common_my_toast_text = 2131165223;
        public static final int update_progress = 2131165260;
        public static final int update_progress_text = 2131165261;
    }

    public static final class layout {
        public static final int common_my_footer = 2130903048;
        public static final int common_my_header = 2130903049;
        public static final int common_my_toast = 2130903052;
        public static final int update_progress = 2130903069;
    }
}
