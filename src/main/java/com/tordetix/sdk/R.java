package com.tordetix.sdk;

public final class R {

    public static final class attr {
        /**
         * <p>Must be a string value, using '\\;' to escape characters such as '\\n' or '\\uxxxx' for a unicode character.
         * @attr name com.tordetix.sdk:hint
         */
        public static final int hint = 0x7f010000;
        /**
         * @attr name com.tordetix.sdk:inputType
         */
        public static final int inputType = 0x7f010002;
        /**
         * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
         * @attr name com.tordetix.sdk:singleLine
         */
        public static final int singleLine = 0x7f010001;
    }

    /**
     * 颜色
     */
    public static final class color {
        public static final int im_facebook_blue = 0x7f060000;
        public static final int purple = 0x7f060003;
        public static final int ten_percent_black = 0x7f060004;
        public static final int text_alpha_black = 0x7f060002;
        public static final int text_dark = 0x7f060001;
    }

    
    
    /**
     * 尺寸
     */
    public static final class dimen {
        /**
         * 屏幕左右留白
         */
        public static final int activity_horizontal_margin = 0x7f070000;
        /**
         * 屏幕上下留白
         */
        public static final int activity_vertical_margin = 0x7f070001;
    }

    /**
     * 图片
     */
    public static final class drawable {
    	
        public static final int back = 0x7f020001;
        public static final int btn_facebook = 0x7f020003;
        public static final int btn_facebook_pressed = 0x7f020004;
        public static final int btn_facebook_white = 0x7f020005;
        public static final int btn_facebook_white_pressed = 0x7f020006;
        public static final int btn_gamepip = 0x7f020007;
        public static final int btn_gamepip_pressed = 0x7f020008;
        public static final int btn_google_gamepip = 0x7f020009;
        public static final int btn_google_gamepip_pressed = 0x7f02000a;
        public static final int default_avatar_grey_bg = 0x7f02004d;
        
        /** gamepip登陆页面中 facebook的图片*/
        public static final int facebook = 0x7f02004e;
        /** gamepip登陆页面中 google的图片*/
        public static final int google = 0x7f02004f;
        public static final int ic_launcher = 0x7f020050;
        public static final int selector_btn_facebook = 0x7f020061;
        public static final int selector_btn_facebook_white = 0x7f020062;
        public static final int selector_btn_gamepip = 0x7f020063;
        public static final int selector_btn_google_gamepip = 0x7f020064;
        public static final int user = 0x7f020065;
    }

    /**
     * 标识
     */
    public static final class id {
    	
        public static final int none = 0x7f090001;
        public static final int textEmailAddress = 0x7f090002;
        public static final int textPassword = 0x7f090003;
        
        public static final int login_button = 0x7f09003d;
        public static final int et_text = 0x7f090045;
        public static final int v_line = 0x7f090046; 
        public static final int user_center_top_content = 0x7f090047;
        /** 账号头像*/
        public static final int default_avatar = 0x7f090048;
		public static final int titlebar_layout = 0x7f09004b;        
        public static final int back = 0x7f09004c;
        
        /** facebook登陆按钮*/
        public static final int facebook_login_button = 0x7f090049;
        /** gamepip登陆按钮*/
        public static final int btn_pip_login = 0x7f09004a;
		public static final int back_change_view = 0x7f09004d;
        public static final int title = 0x7f09004e;
        public static final int right_btn_layout1 = 0x7f09004f;
        public static final int title_divider = 0x7f090050;

        /** 账号输入框*/
        public static final int et_username = 0x7f090051;
        /** 点击返回账号登录过度页面键*/
        public static final int back_login_view = 0x7f090054;
		/** 密码输入框输入框*/
		public static final int et_password = 0x7f090052;
        /**进入账号注册页面键*/
		public static final int tv_reg = 0x7f090053;
		/**账号注册页面注册键*/
		public static final int btn_pip_reg = 0x7f090056;
		public static final int et_password2 = 0x7f090055;
		public static final int webview = 0x7f090057;
		public static final int cancel = 0x7f090058;
		public static final int progress = 0x7f090059;
		
        public static final int b = 0x7f0900af;
        public static final int b1 = 0x7f0900b0;
        public static final int b2 = 0x7f0900b1;
        public static final int content = 0x7f0900b2;
    }

    
    /**
     * 页面布局
     */
    public static final class layout {
    	
    	/** facebook登陆按钮*/
        public static final int facebook_button = 0x7f030007;
        public static final int gamepip_login_center_act= 0x7f030008;
        /** gamepip账号密码登陆页面*/
        public static final int gamepip_login_view = 0x7f030009;
        /** gamepip账号注册页面*/
		public static final int gamepip_reg_view = 0x7f03000a;
		/** gamepip用户中心页面*/
		public static final int gamepip_website = 0x7f03000b;
        public static final int common_edit_text = 0x7f030005;
        public static final int common_edit_text_view = 0x7f030006;
        
        public static final int lib_activity_main = 0x7f03000e;
        public static final int loading_progress = 0x7f03000f;
        public static final int no_view = 0x7f030016;
    }

    /**
     * 字符串
     */
    public static final class string {
    	
        public static final int app_version = 0x7f050001;
        public static final int facebook_app_id = 0x7f050000;
        
        /** Facebook登陆按钮的提示字节*/
        public static final int login_facebook = 0x7f050003;
        /** Google登陆按钮的提示字节*/
        public static final int login_google = 0x7f050002;
        public static final int register_via_google_waiting = 0x7f050005;
        public static final int register_via_google = 0x7f050004;   
        public static final int register_via_facebook = 0x7f050006;
        public static final int register_fail = 0x7f050007;
        /** 账号名称提示*/
        public static final int pip_login_name = 0x7f050009;
        /** 账号登陆失败提示*/
        public static final int pip_login_fail = 0x7f05000b;
        /** 账号注册失败提示*/
        public static final int pip_reg_fail = 0x7f050011;
		/** 账号注册失败,账号名称存在提示*/
		public static final int pip_reg_name_err = 0x7f050012;
		/** 账号注册失败,密码不一致提示*/
		public static final int pip_reg_pwd2_err = 0x7f05000c;
		/** 账号注册失败,格式不对提示*/
		public static final int pip_reg_pwd_err = 0x7f050013;
        public static final int pip_reg = 0x7f05000d;
		public static final int pip_login_pwd = 0x7f05000e;
        /** 账号登陆成功提示*/
        public static final int pip_login_succ = 0x7f05000a;
        
        public static final int pip_reg_name = 0x7f050014;
        public static final int pip_reg_pwd2 = 0x7f050010;
        public static final int pip_reg_nick = 0x7f050016;
        public static final int pip_reg_nick_err = 0x7f050008;
        public static final int pip_reg_succ = 0x7f050017;
        public static final int pip_reg_pwd = 0x7f050018;
        public static final int btn_reg_pip = 0x7f050019;
        public static final int reg_pip = 0x7f050015;
        public static final int pip_reg_pip = 0x7f05001a;
        public static final int login_pip = 0x7f05000f;
        
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080004;
        public static final int AppTheme = 0x7f080003;
        public static final int button_base = 0x7f080001;
        public static final int dialog = 0x7f080002;
        public static final int im_dialog = 0x7f080000;
    }

    public static final class styleable {
        public static final int[] CommonEditText = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int CommonEditText_hint = 0;
        public static final int CommonEditText_inputType = 2;
        public static final int CommonEditText_singleLine = 1;
    }
}
