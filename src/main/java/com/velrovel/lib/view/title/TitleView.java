/*
 * Title bar built from the view_title layout and configured from ITitleBar XML attributes: an
 * optional back button, a clickable title, and a right menu that is either one icon or up to two
 * text buttons. The constructor reads every attribute first, recycles the array, looks up the
 * child views, builds click listeners, then runs initBackBtn, iniTlte and iniMenu in that order.
 * The click listeners look up the callback fields only when clicked, so callbacks can be
 * registered any time after inflation. Any exception during setup is caught and printed, which
 * leaves the remaining steps undone. Public setters change the title, hide the back button or
 * right menu, and register callbacks.
 */
package com.velrovel.lib.view.title;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovel.hj.my_library.R;

/**
 * 类说明
 * <p/>
 * <attr name="show_back" format="boolean"/> 是否显示返回按钮
 * <attr name="right_button_text" format="string"/> 右边菜单按钮的文字
 * <attr name="title_name" format="string"/> 内容显示
 * <attr name="title_size" format="dimension"/> 内容字体大小
 * <attr name="title_color" format="color"/> 内容头的字体颜色
 * <attr name="show_right_icon" format="boolean"/>是否显示右边的菜单按钮
 * <attr name="right_icon" format="drawable"/>右边按钮的背景图片
 * <attr name="right_src" format="drawable"/> 右边按钮的图片
 * <attr name="show_right_button" format="boolean"/>是否显示右边菜单按钮
 * <attr name="right_button_text_size" format="dimension"/>文字的大小
 * <attr name="right_button_text_color" format="color" /> 文字的颜色
 * <attr name="right_button_bg" format="drawable"/> 文字颜色的添加的背景图片
 * <attr name="show_right_button2" format="boolean"/>是否显示右边菜单按钮2
 * <attr name="right_button_two_bg" format="drawable"/> 文字颜色的添加的背景图片2
 * <attr name="back_bg" format="drawable"/> 返回按钮的背景图片
 * <attr name="back_src" format="drawable"/> 返回按钮的图片
 */
public class TitleView extends RelativeLayout {

    /**
     * Callback fields may stay null; the click handlers check for null and ignore the click in
     * that case.
     */
    private OnRightMenuListener mRightMenuClickListener;
    private OnRightMenuListener2 mRightMenuClickListener2;
    private TextView mTitle;
    private Button mButtonMenu;
    private ImageView mIconMenu;
    private Button mButtonMenu2;
    private ImageView mIconMenu2;
    private ImageView mBack;
    private OnGoBackListener mListener;
    /**
     * The right control iniMenu made visible, either the icon or the first button; it stays null
     * when neither was shown.
     */
    private View mRightMenu;

    /**
     * Flags read from XML attributes, each defaulting to false when the attribute is absent.
     */
    private boolean isShowBackBtn, isShowIconBtn, isShowMenuBtn,isShowMenuBtn2;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //新建一个LayoutInflater, 并实例化成view_title
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating into this attaches the children to the bar, so the findViewById calls below
        // can find them.
        mInflater.inflate(R.layout.view_title, this);
        //范型一个typedArray型的参数, 并获得所有自定义控件属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ITitleBar, 0, 0);

        try {
            isShowBackBtn = ta.getBoolean(R.styleable.ITitleBar_show_back, false);
            Drawable backIcon = ta.getDrawable(R.styleable.ITitleBar_back_bg);
            Drawable backsrc = ta.getDrawable(R.styleable.ITitleBar_back_src);

            String title = ta.getString(R.styleable.ITitleBar_title_name);
            // A missing size or colour reads as 0, and iniTlte then keeps the layout's own value;
            // this also means a colour value of exactly 0 cannot be applied.
            // getDimensionPixelOffset truncates, so 17.6px becomes 17.
            int title_text_size = ta.getDimensionPixelOffset(R.styleable.ITitleBar_title_size, 0);
            int title_text_color = ta.getColor(R.styleable.ITitleBar_title_color, 0);

            isShowIconBtn = ta.getBoolean(R.styleable.ITitleBar_show_right_icon, false);
            Drawable rightIcon = ta.getDrawable(R.styleable.ITitleBar_right_icon);
            Drawable rightksrc = ta.getDrawable(R.styleable.ITitleBar_right_src);

            isShowMenuBtn = ta.getBoolean(R.styleable.ITitleBar_show_right_button, false);
            String btnBackText = ta.getString(R.styleable.ITitleBar_right_button_text);
            // A missing right button text size or colour reads as 0, which iniMenu treats as
            // unset.
            int btnBackTextSize = ta.getDimensionPixelSize(R.styleable.ITitleBar_right_button_text_size, 0);
            int btnBackTextColor = ta.getColor(R.styleable.ITitleBar_right_button_text_color, 0);
            Drawable btnButtonIcon = ta.getDrawable(R.styleable.ITitleBar_right_button_bg);

            isShowMenuBtn2 = ta.getBoolean(R.styleable.ITitleBar_show_right_button2, false);
            // The second button reads only its text and background; iniMenu gives it the first
            // button's text colour and size.
            String btnBackText2 = ta.getString(R.styleable.ITitleBar_right_button_text2);
             Drawable btnButtonIcon2 = ta.getDrawable(R.styleable.ITitleBar_right_button_two_bg);

            // Every attribute has already been read into locals, so the array is not touched after
            // recycling.
            ta.recycle();

            //获得子控件的内容和设置监听
            mBack = (ImageView) findViewById(R.id.navbar_back);
            mTitle = (TextView) findViewById(R.id.navbar_title);
            mButtonMenu = (Button) findViewById(R.id.navbar_right_menu);
            mIconMenu = (ImageView) findViewById(R.id.navbar_right_menu_icon);
            mButtonMenu2 = (Button) findViewById(R.id.navbar_right_menu2);
            mIconMenu2 = (ImageView) findViewById(R.id.navbar_right_menu_icon2);

            // Fires for whichever right control is shown, either the icon or the first button.
            View.OnClickListener rightListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightMenuClickListener != null) {
                        mRightMenuClickListener.onRightMenuClick();
                    }
                }
            };
            View.OnClickListener rightListener2 = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightMenuClickListener2 != null) {
                        mRightMenuClickListener2.onRightMenuClick2();
                    }
                }
            };

            // Installed on the title even when no title callback has been registered yet.
            View.OnClickListener titleListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleClickLinstener != null) {
                        titleClickLinstener.onTitleClick();
                    }
                }
            };
            //设置返回按钮
            initBackBtn(backIcon,backsrc);
            //设置中间的按钮，
            iniTlte(title,title_text_size,titleListener,title_text_color);
            //设置右边的按钮
            iniMenu(rightIcon,rightksrc,rightListener,btnButtonIcon,btnBackText,btnBackTextColor,btnBackTextSize,btnBackText2,btnButtonIcon2,rightListener2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化title左边返回按钮
    @SuppressLint("NewApi")
    private void initBackBtn(Drawable backIcon, Drawable backsrc) {
         // Hiding here uses GONE and frees the space, whereas setGoneBack uses INVISIBLE.
         if (!isShowBackBtn){
             mBack.setVisibility(View.GONE);
         }else {
             // backsrc is applied only when a back background is also given; otherwise the image
             // from the layout stays.
             if (backIcon != null) {
                 // setBackground needs API 16, so older releases fall back to
                 // setBackgroundDrawable.
                 if (Build.VERSION.SDK_INT >= 16) {
                     mBack.setBackground(backIcon);
                 } else {
                     mBack.setBackgroundDrawable(backIcon);
                 }
                 mBack.setImageDrawable(backsrc);
             }
             mBack.setVisibility(View.VISIBLE);
             // The back click listener is attached only in this branch, so setOnGoBackListener has
             // an effect only when show_back was true.
             mBack.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (mListener != null) {
                         mListener.onGoBack();
                     }
                 }
             });

         }
    }

    /**
     * 中间标题
     */
    public void iniTlte(String title,int title_text_size,View.OnClickListener titleListener,int title_text_color) {
        mTitle.setText(title);
        mTitle.setOnClickListener(titleListener);
        // Size is in pixels because it came from getDimensionPixelOffset, so it is applied with
        // COMPLEX_UNIT_PX.
        if (title_text_size != 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        }
        if (title_text_color != 0) {
            mTitle.setTextColor(title_text_color);
        }
    }

    @SuppressLint("NewApi")
    public void iniMenu(Drawable rightIcon, Drawable rightsrc,View.OnClickListener rightListener,Drawable btnButtonIcon,String btnBackText,int btnBackTextColor,int btnBackTextSize,
                               String btnBackText2,Drawable btnButtonIcon2,View.OnClickListener rightListener2) {

        // The icon takes priority: with show_right_icon true and right_icon set, the text buttons
        // are not set up even if show_right_button is true. Each branch also needs its background
        // drawable, so a flag set to true without one shows nothing.
        if (isShowIconBtn && rightIcon != null) {
            mIconMenu.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 16) {
                mIconMenu.setBackground(rightIcon);
            } else {
                mIconMenu.setBackgroundDrawable(rightIcon);
            }
            mIconMenu.setImageDrawable(rightsrc);
            mIconMenu.setOnClickListener(rightListener);
            // Records the icon as the control that setRightMenuVisibility will toggle.
            mRightMenu = mIconMenu;
        } else if (isShowMenuBtn && btnButtonIcon != null) {
            mButtonMenu.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 16) {
                mButtonMenu.setBackground(btnButtonIcon);
            } else {
                mButtonMenu.setBackgroundDrawable(btnButtonIcon);
            }
            mButtonMenu.setText(btnBackText);
            // A colour or size of 0 means the attribute was unset, so the layout's value is kept.
            if (btnBackTextColor != 0) {
                mButtonMenu.setTextColor(btnBackTextColor);
            }
            if (btnBackTextSize != 0) {
                mButtonMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnBackTextSize);
            }
            mButtonMenu.setOnClickListener(rightListener);
            mRightMenu = mButtonMenu;

            // Nested inside the first button's branch, so the second button appears only when the
            // first one does.
            if (isShowMenuBtn2 && btnButtonIcon2 != null) {
                mButtonMenu2.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 16) {
                    mButtonMenu2.setBackground(btnButtonIcon2);
                } else {
                    mButtonMenu2.setBackgroundDrawable(btnButtonIcon2);
                }
                mButtonMenu2.setText(btnBackText2);
                if (btnBackTextColor != 0) {
                    mButtonMenu2.setTextColor(btnBackTextColor);
                }
                if (btnBackTextSize != 0) {
                    mButtonMenu2.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnBackTextSize);
                }
                // Uses its own listener, which forwards to mRightMenuClickListener2.
                mButtonMenu2.setOnClickListener(rightListener2);
            }
        }
    }

    public void setTitle(String title) {
        // Null is ignored and keeps the current title.
        if (title != null) {
            mTitle.setText(title); // 设置title标题
        }
    }

    /**
     * Returned whether or not the view was made visible.
     */
    public Button getmButtonMenu() {
        return mButtonMenu;
    }
    public ImageView getmIconMenu() {
        return mIconMenu;
    }

    public View getmRightMenu() {
        return mRightMenu;
    }

    /**
     * Does nothing when no right control was set up; the second button is never affected.
     */
    public void setRightMenuVisibility(boolean show) {
        if (mRightMenu != null) {
            if (show) {
                mRightMenu.setVisibility(View.VISIBLE);
            } else {
                mRightMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置返回按钮不显示
     */
    public void setGoneBack() {
        // INVISIBLE keeps the button's space in the layout.
        mBack.setVisibility(View.INVISIBLE);
    }

    public void setOnGoBackListener(OnGoBackListener listener) {
        mListener = listener;
    }

    public interface OnGoBackListener {
        void onGoBack();
    }

    /**
     * Fires for the icon or the first text button, whichever iniMenu showed.
     */
    public void setOnRightMenuListener(OnRightMenuListener listener) {
        mRightMenuClickListener = listener;
    }
    public void setOnRightMenuListener2(OnRightMenuListener2 listener2) {
        mRightMenuClickListener2 = listener2;
    }

    public interface OnRightMenuListener {
        void onRightMenuClick();
    }

    public interface OnRightMenuListener2 {
        void onRightMenuClick2();
    }

    private OnTitleClickListener titleClickLinstener;

    /**
     * May be set at any time, because the title's click listener reads this field when clicked.
     */
    public void setTitleClickLinstener(OnTitleClickListener mTitleClickLinstener) {
        this.titleClickLinstener = mTitleClickLinstener;
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }
}
