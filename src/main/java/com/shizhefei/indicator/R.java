package com.shizhefei.indicator;

public final class R {
	public static final class attr {
	}
	public static final class dimen {
		public static final int abc_action_bar_content_inset_material=0x7f090009;
		public static final int abc_action_bar_overflow_padding_end_material=0x7f09000a;
	}
	public static final class drawable {
		public static final int abc_ic_search_api_mtrl_alpha=0x7f020006;
	}
	public static final class id {
		public static final int custom=0x7f0d0117;
		public static final int icon=0x7f0d06ba;
		public static final int image=0x7f0d0552;
		public static final int line3=0x7f0d05c6;
		public static final int none=0x7f0d001b;
		public static final int scrollView=0x7f0d070f;
		public static final int text=0x7f0d0311;
		public static final int text2=0x7f0d01fb;
		public static final int time=0x7f0d056a;
		public static final int title=0x7f0d046c;
		public static final int up=0x7f0d04e9;
	}
	public static final class string {
	}
	public static final class layout {
	}
	public static final class integer {
	}
	public static final class style {
	}
	public static final class styleable {
	}
	public static final class anim {
	}
	public static final class color {
	}
	public static final class bool {
	}
}
