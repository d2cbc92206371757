package cn.net.garlevel.widget;

public final class R {
	public static final class anim {
		public static final int loading_animation=0x7f040003;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f050000;
		public static final int activity_vertical_margin=0x7f050001;
	}
	public static final class drawable {
		public static final int art_dialog_box_bg=0x7f020010;
		public static final int button_background=0x7f02001b;
		public static final int comment_edit_dialog_background=0x7f02002d;
		public static final int ic_launcher=0x7f020043;
		public static final int publicloading=0x7f0200a6;
	}

	public static final class id {
		public static final int alert_txt =0x7f0b0096;
		public static final int cancel_txt=0x7f0b0098;
		public static final int dialog_view=0x7f0b0101;
		public static final int img=0x7f0b0102;
		public static final int input_edit=0x7f0b009a;
		public static final int ok_txt=0x7f0b0097;
		public static final int tipTextView=0x7f0b0103;
		public static final int title_text=0x7f0b0095;
		public static final int title_txt=0x7f0b0099;

	}
	public static final class layout {
		public static final int art_alert_dialog_layout=0x7f030015;
		public static final int art_input_dialog_layout=0x7f030016;
		public static final int my_dialog=0x7f030027;
	}
	public static final class menu {
		public static final int main=0x7f0a0008;
	}
	public static final class string {
		public static final int action_settings=0x7f060056;
		public static final int app_name=0x7f060055;
		public static final int cancel_btn_default=0x7f060069;
		public static final int hello_world=0x7f060057;
		public static final int ok_btn_default=0x7f060068;
		public static final int title_txt_default=0x7f06006a;
	}

	public static final class style {
		public static final int art_alert_dialog_btn_style=0x7f070002;
		public static final int loading_dialog=0x7f070003;
	}
}
