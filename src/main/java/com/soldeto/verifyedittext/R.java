package com.soldeto.verifyedittext;

public final class R {
    private R() {}

    public static final class attr {
        public static int bgFocus            = 0x7f040067;
        public static int bgNormal           = 0x7f040068;
        public static int codeLength         = 0x7f0400e7;
        public static int codeMargin         = 0x7f0400e8;
        public static int codeStyle          = 0x7f0400e9;
        public static int codeTextColor      = 0x7f0400ea;
        public static int codeTextSize       = 0x7f0400eb;
        public static int focusContentColor  = 0x7f0401f8;
        public static int focusStrokeColor   = 0x7f0401f9;
        public static int isBold             = 0x7f04023f;
        public static int isNumber           = 0x7f040244;
        public static int isShowPwd          = 0x7f040245;
        public static int normalContentColor = 0x7f040365;
        public static int normalStrokeColor  = 0x7f040366;
        public static int strokeSize         = 0x7f040427;
        public static int tvHeight           = 0x7f040511;
        public static int tvWidth            = 0x7f040512;

        private attr() {}
    }

    public static final class drawable {
        public static int verify_line_bg_focus          = 0x7f0801ce;
        public static int verify_line_bg_normal         = 0x7f0801cf;
        public static int verify_oval_bg_focus          = 0x7f0801d0;
        public static int verify_oval_bg_normal         = 0x7f0801d1;
        public static int verify_rectangel_bg_normal    = 0x7f0801d2;
        public static int verify_rectangle_bg_focus     = 0x7f0801d3;

        private drawable() {}
    }

    public static final class id {
        public static int et_code  = 0x7f090103;
        public static int et_code2 = 0x7f090104;
        public static int ll_code  = 0x7f090188;
        public static int tv_code1 = 0x7f0902cc;
        public static int tv_code2 = 0x7f0902cd;
        public static int tv_code3 = 0x7f0902ce;
        public static int tv_code4 = 0x7f0902cf;
        public static int v1       = 0x7f09030a;
        public static int v2       = 0x7f09030b;
        public static int v3       = 0x7f09030c;
        public static int v4       = 0x7f09030d;

        private id() {}
    }

    public static final class layout {
        public static int verify = 0x7f0c00c7;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 0x7f12001f;

        private string() {}
    }

    public static final class styleable {
        public static int PhoneCode_bgFocus           = 0;
        public static int PhoneCode_bgNormal          = 1;
        public static int PhoneCode_codeLength        = 2;
        public static int PhoneCode_codeMargin        = 3;
        public static int PhoneCode_codeStyle         = 4;
        public static int PhoneCode_codeTextColor     = 5;
        public static int PhoneCode_codeTextSize      = 6;
        public static int PhoneCode_focusContentColor = 7;
        public static int PhoneCode_focusStrokeColor  = 8;
        public static int PhoneCode_isBold            = 9;
        public static int PhoneCode_isNumber          = 10;
        public static int PhoneCode_isShowPwd         = 11;
        public static int PhoneCode_normalContentColor = 12;
        public static int PhoneCode_normalStrokeColor = 13;
        public static int PhoneCode_strokeSize        = 14;
        public static int PhoneCode_tvHeight          = 15;
        public static int PhoneCode_tvWidth           = 16;
        public static int[] PhoneCode = {
                0x7f040067, 0x7f040068, 0x7f0400e7, 0x7f0400e8,
                0x7f0400e9, 0x7f0400ea, 0x7f0400eb, 0x7f0401f8,
                0x7f0401f9, 0x7f04023f, 0x7f040244, 0x7f040245,
                0x7f040365, 0x7f040366, 0x7f040427, 0x7f040511,
                0x7f040512
        };

        private styleable() {}
    }
}
