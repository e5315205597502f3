package com.qw.soul;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int permission_call = 2131689962;
        public static final int permission_camera = 2131689963;
        public static final int permission_contact = 2131689964;
        public static final int permission_jump_failed = 2131689965;
        public static final int permission_location = 2131689966;
        public static final int permission_phone_status = 2131689967;
        public static final int permission_storage = 2131689968;
        public static final int permission_undefined = 2131689969;

        private string() {
        }
    }

}
