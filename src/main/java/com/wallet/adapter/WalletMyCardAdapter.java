/*
 * List adapter that shows a user's bank cards, one row per BankBean. getView reuses a recycled row
 * through the ViewHolder stored in its tag. It picks a logo and a card background by comparing the
 * bank name with a fixed set of strings, then fills in the name, card type text and card number.
 * Rows come only from the list passed in, which the adapter keeps by reference.
 */
package com.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wallet.R;
import com.wallet.bean.BankBean;

import java.util.List;

public class WalletMyCardAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; getCount, getItem and getView read it directly, so a
     * null list throws.
     */
    private List<BankBean> list;
    private LayoutInflater mlayoutInflater;
    public Context act;
    public WalletMyCardAdapter(Context activity, List<BankBean> beans) {
        this.act = activity;
        this.list = beans;
        this.mlayoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BankBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankBean bankBean = list.get(position);
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag (set below), so findViewById
        // runs only once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // parameters while leaving it to the list to add the view.
            convertView = mlayoutInflater.inflate(R.layout.adapter_wallet_mycard, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        String bankCode = bankBean.getBankName();
        // Matching is exact and the first match wins; names with extra spaces or other spellings
        // fall to the final else branch, and a null name throws NullPointerException.
        if(bankCode.equals("中国工商银行")){
             // Every branch sets both backgrounds, because a recycled row would otherwise keep the
             // previous card's images; for example, a row that last showed one bank and now shows
             // another gets both images replaced.
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_gongshang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("农业银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nongye);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_nongye);
        }else if(bankCode.equals("中国银行")){
             // Banks without a dedicated card image share bg_gongshang as their background, as in
             // this branch and several below.
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_china);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("中国建设银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_jianshe);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_jianshe);
        }else if(bankCode.equals("中信银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_zhongxing);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);;
        }else if(bankCode.equals("光大银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_guangda);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_guangda);
        }else if(bankCode.equals("华夏银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank0_huaxia);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);;
        }else if(bankCode.equals("平安银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_pingan);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_pingan);;
        }else if(bankCode.equals("招商银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_zhaoshang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("兴业银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_xingye);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_xingye);
        }else if(bankCode.equals("上海浦东发展银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_pufa);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_pufa);
        }else if(bankCode.equals("中国邮政储蓄银行")
                ||bankCode.equals("邮政银行")
                ||bankCode.equals("邮储银行")
                ){
             // Three different name spellings all map to the same logo and background pair.
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_chuxu);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_youzhen);
        }else if(bankCode.equals("中国大连银行")){
             // The remaining branches follow the same pattern; support for another bank needs its
             // own else-if placed before the final else.
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_dalian);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("贵阳银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_guiyang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("宁波银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_ningbo);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_ningbo);;
        }else if(bankCode.equals("南京银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nanjing);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);;
        }else if(bankCode.equals("东莞银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_dongguan);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("南昌银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nanchang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_nanchang);
        }else if(bankCode.equals("绵阳商行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_mianyang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_mianyang);;
        }else if(bankCode.equals("山东农村信用社")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_shandong);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);;
        }else if(bankCode.equals("安徽农村信用社")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_anwei);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);;
        }else if(bankCode.equals("福建农村信用社")){
             // This and the next two branches use the same pair, icon_bank_nongxing on bg_youzhen,
             // so these three names look identical in the list.
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nongxing);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_youzhen);
        }else if(bankCode.equals("江西农村信用社")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nongxing);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_youzhen);
        }else if(bankCode.equals("湖南农村信用社")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_nongxing);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_youzhen);
        }else if(bankCode.equals("交通银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_jiaotong);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_jiaotong);
        }else if(bankCode.equals("中国民生银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_mingsheng);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_mingsheng);
        }else if(bankCode.equals("深圳发展银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_shengfazhang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_shengfazhang);;
        }else if(bankCode.equals("北京银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_fazhang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_gongshang);
        }else if(bankCode.equals("广东发展银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_guangdongfazhang);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_guangdongfazhang);
        }else if(bankCode.equals("上海银行")){
             viewHolder.bank_logo.setBackgroundResource(R.mipmap.icon_bank_shanghai);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_shanghai);
        }else{
            // Unmatched names get bg_shanghai, and bank_logo's background is cleared so a recycled
            // row shows no logo from another bank.
            viewHolder.bank_logo.setBackgroundResource(0);
            viewHolder.card_item_bg.setBackgroundResource(R.mipmap.bg_shanghai);
        }
        // Shows the raw bank name, so an unmatched bank still shows its name even though its logo
        // is blank.
        viewHolder.card_name.setText(bankBean.getBankName());
        viewHolder.card_type.setText(bankBean.getCardTypeString());
        viewHolder.card_number.setText(bankBean.getBankCardNo());
        return convertView;
    }

    /**
     * Looks up the row's five child views once when the row is inflated; getView then only sets
     * their content and backgrounds.
     */
    private static class ViewHolder {
        public View rootView;
        public ImageView bank_logo;
        public TextView card_name;
        public TextView card_type;
        public TextView card_number;
        public RelativeLayout card_item_bg;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.bank_logo = (ImageView) rootView.findViewById(R.id.bank_logo);
            this.card_name = (TextView) rootView.findViewById(R.id.card_name);
            this.card_type = (TextView) rootView.findViewById(R.id.card_type);
            this.card_number = (TextView) rootView.findViewById(R.id.card_number);
            this.card_item_bg = (RelativeLayout) rootView.findViewById(R.id.card_item_bg);
        }

    }
}
