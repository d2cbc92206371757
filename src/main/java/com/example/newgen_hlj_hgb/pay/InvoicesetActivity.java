/*
 * Collects invoice settings as the user taps: one of three invoice-type buttons, a person or
 * company title, recipient name, phone and address, and one of four content checkboxes, all held
 * in the activity's fields. Submit checks them with verificationdata and, if complete, posts an
 * Invoice on EventBus and finishes. Back finishes at once when backverificationdata passes;
 * otherwise the first press only warns and the second posts a placeholder Invoice. butlist and
 * checkBoxlist must keep the order they are filled in, since the handlers select by index.
 */
package com.example.newgen_hlj_hgb.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.newgen_hlj_hgb.entity.Invoice;
import com.example.newgen_hlj_hgb.tools.Toastmessage;
import com.garlevel.zlj_szb.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InvoicesetActivity extends Activity {

private ImageView back;
    private Button but_plaininvoice;
    private Button but_electroninvoice;

    private Button but_takinvoice;
    /**
     * Order is plain, electronic, special, matching positions 0 to 2 passed to
     * butbackgroud_fontcolor.
     */
    private List<Button> butlist=new ArrayList<Button>();
    /**
     * Order matches the contentStrNum values "0" to "3" and the positions given to
     * checkBoxbackground.
     */
    private List<CheckBox> checkBoxlist=new ArrayList<CheckBox>();
    private CheckBox checkBox_person;
    private CheckBox checkBox_company;
    private EditText edit_name;
    private EditText edit_phone;
    private EditText edit_address;
    private EditText edit_lookup;

    private CheckBox checkBox_finalize_dg;
    private EditText edit_company_name;
    private CheckBox checkBox_see_hui;
    private CheckBox checkBox_publicity_xc;
    private CheckBox checkBox_ad;
    private Button submit_invoice;
    private  String invoicetype=null;
    private  String invoicelookup=null;
    private  String name="";
    private  String phone=null;
    private  String address=null;
    private  String Subscriptionfee=null;
    private  String membershipfee=null;
    private  String publicityfeeString=null;
    private  String adfee=null;
    private  String contentStrNum=null;
     /**
      * Set by the first back press with incomplete data and never reset, so any later back press
      * with incomplete data posts the placeholder and closes.
      */
     boolean  backtag=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoiceset);
        initview();
    }

    private void initview() {
        back= (ImageView) findViewById(R.id.back);
        but_plaininvoice= (Button) findViewById(R.id.but_plaininvoice);
     but_electroninvoice= (Button) findViewById(R.id.but_electroninvoice);

        but_takinvoice= (Button) findViewById(R.id.but_takinvoice);
        butlist.add(but_plaininvoice);
        butlist.add(but_electroninvoice);
        butlist.add(but_takinvoice);
        checkBox_person= (CheckBox) findViewById(R.id.checkBox_person);
        checkBox_company= (CheckBox) findViewById(R.id.checkBox_company);
        edit_name= (EditText) findViewById(R.id.edit_name);
        edit_phone= (EditText) findViewById(R.id.edit_phone);
        edit_address= (EditText) findViewById(R.id.edit_address);
        edit_lookup= (EditText) findViewById(R.id.edit_lookup);
        checkBox_finalize_dg= (CheckBox) findViewById(R.id.checkBox_finalize_dg);
        edit_company_name= (EditText) findViewById(R.id.edit_company_name);
        checkBox_see_hui= (CheckBox) findViewById(R.id.checkBox_see_hui);
        checkBox_publicity_xc= (CheckBox) findViewById(R.id.checkBox_publicity_xc);
        checkBox_ad= (CheckBox) findViewById(R.id.checkBox_ad);
        checkBoxlist.add(checkBox_finalize_dg);
        checkBoxlist.add(checkBox_see_hui);
        checkBoxlist.add(checkBox_publicity_xc);
        checkBoxlist.add(checkBox_ad);
        submit_invoice= (Button) findViewById(R.id.submit_invoice);
        // Each view gets its own listener instance, but the listeners hold no state and tell views
        // apart by identity against these fields.
        back.setOnClickListener(new OnClick());
        but_plaininvoice.setOnClickListener(new OnClick());
        but_electroninvoice.setOnClickListener(new OnClick());
        but_takinvoice.setOnClickListener(new OnClick());
        checkBox_person.setOnCheckedChangeListener(new OnCheckedChange());
        checkBox_company.setOnCheckedChangeListener(new OnCheckedChange());
        checkBox_finalize_dg.setOnCheckedChangeListener(new OnCheckedChange());
        checkBox_see_hui.setOnCheckedChangeListener(new OnCheckedChange());
        checkBox_publicity_xc.setOnCheckedChangeListener(new OnCheckedChange());
        checkBox_ad.setOnCheckedChangeListener(new OnCheckedChange());
        submit_invoice.setOnClickListener(new OnClick());
    }

    /**
     * Copies the four text boxes into fields, then tests type, title text, name, phone, address
     * and at least one content item in that order. It toasts only the first one missing, and
     * submit reads the fields it fills.
     */
    private boolean verificationdata(){
        name=edit_name.getText().toString();
        phone=edit_phone.getText().toString();
        address=edit_address.getText().toString();
        invoicelookup=edit_lookup.getText().toString();
        boolean tag=false;
        // invoicetype stays null until a type button is tapped; TextUtils.isEmpty treats null as
        // empty.
        if (TextUtils.isEmpty(invoicetype)){
            Toastmessage.showToastShort("请选择发票类型");
            tag=false;
        }else {
            if (TextUtils.isEmpty(invoicelookup)){
                Toastmessage.showToastShort("请选择发票抬头");
                tag=false;
            }else{
                if (TextUtils.isEmpty(name)){
                    Toastmessage.showToastShort("请填写收票人姓名");
                    tag=false;
                }else{
                    if (TextUtils.isEmpty(phone)){
                        Toastmessage.showToastShort("请填写收票人手机号");
                        tag=false;
                    }else {
                        if (TextUtils.isEmpty(address)){
                            Toastmessage.showToastShort("请填写收票人地址");
                            tag=false;
                        }else{
                            // A content field is non-null only while its checkbox is checked; see
                            // OnCheckedChange.
                            if (Subscriptionfee==null&&membershipfee==null&&publicityfeeString==null&&adfee==null){
                                Toastmessage.showToastShort("至少选择一项发票内容");
                                tag=false;
                            }else{
                                tag=true;
                            }

                        }
                    }
                }
            }
        }
        return tag;
    }
    /**
     * Silent version of verificationdata, used by back.
     */
    private boolean backverificationdata(){
        name=edit_name.getText().toString();
        phone=edit_phone.getText().toString();
        address=edit_address.getText().toString();
        invoicelookup=edit_lookup.getText().toString();
        boolean tag=false;
        // Tests the same six conditions as verificationdata; invoicetype is only ever null or a
        // non-empty label, so this null check matches its isEmpty test.
        if (invoicetype!=null&&!TextUtils.isEmpty(invoicelookup)&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&!TextUtils.isEmpty(address)){
            if (Subscriptionfee!=null||membershipfee!=null||publicityfeeString!=null||adfee!=null){
                tag=true;
            }else{
                tag=false;
            }
        }else{
            tag=false;
        }

        return tag;
    }
    /**
     * Styles the button at position as selected and resets the others; for example, position 1
     * highlights electronic and restores plain and special.
     */
    private void butbackgroud_fontcolor(int position) {
        for (int i=0;i<butlist.size();i++){
            if (i==position){
                butlist.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_selected_background));
                butlist.get(position).setTextColor(getResources().getColor(R.color.invoice_backgorund));
            }else{
                butlist.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.invoice_backgorund));
                butlist.get(i).setTextColor(getResources().getColor(R.color.invoice_font));
            }
        }
    }

    /**
     * Checks the box at position and unchecks the rest, so only one content item can be chosen;
     * each uncheck fires OnCheckedChange, which nulls that box's fee field.
     */
    private void checkBoxbackground(int position) {
        for (int i=0;i<checkBoxlist.size();i++){
            if (i==position){
                checkBoxlist.get(position).setChecked(true);
            }else{
                checkBoxlist.get(i).setChecked(false);
            }
        }
    }

    /**
     * For example, with finalize_dg checked, checking see_hui sets membershipfee and contentStrNum
     * "1". checkBoxbackground(1) then unchecks finalize_dg, whose callback sets Subscriptionfee to
     * null. setChecked(true) on see_hui fires nothing, because it is already checked.
     */
    class  OnCheckedChange implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Person and company exclude each other only when one is checked; unchecking one
            // leaves the other as it is, so both can end up unchecked. The company name box shows
            // only after company is checked.
            if (buttonView==checkBox_person){
                if (isChecked){
                   edit_company_name.setVisibility(View.GONE);
                    checkBox_company.setChecked(false);
                }

            }else if (buttonView==checkBox_company){
                if (isChecked){
                    edit_company_name.setVisibility(View.VISIBLE);
                  checkBox_person.setChecked(false);

                }
            }else if (buttonView==checkBox_finalize_dg){
                if (isChecked){
                    Subscriptionfee="订报费";
                    // contentStrNum is set before checkBoxbackground and is not cleared on
                    // uncheck, so after unchecking the current box it still names that box while
                    // its fee is null.
                    contentStrNum="0";
                    checkBoxbackground(0);
                }else{
                    Subscriptionfee=null;
                }
            }else if (buttonView==checkBox_see_hui){
                if (isChecked){
                    membershipfee="会费";
                    contentStrNum="1";
                    checkBoxbackground(1);
                }else{
                    membershipfee=null;
                }
            }else if (buttonView==checkBox_publicity_xc){
                if (isChecked){
                    publicityfeeString="宣传费";
                    contentStrNum="2";
                    checkBoxbackground(2);
                }else{
                    publicityfeeString=null;
                }
            }else if (buttonView==checkBox_ad){
                if (isChecked){
                    adfee="广告费";
                    contentStrNum="3";
                    checkBoxbackground(3);
                }else{
                    adfee=null;
                }
            }
        }
    }
    class  OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With complete data, back finishes without posting anything, so subscribers keep
            // whatever Invoice they last received.
            if (v == back) {
                if (!backverificationdata()){
                    if (!backtag) {
                        Toastmessage.showToastShort("发票信息填写不完善，确定取消编辑");
                        backtag=true;
                    } else{
                        // The placeholder has type 未填写, every other constructor field empty, and
                        // companyname left null.
                        EventBus.getDefault().post(new Invoice("未填写", "", "", "", "", "", "", "", "",""));
                        finish();
                    }
                }else {

                    finish();
                }
            }else if (v == but_plaininvoice) {
                butbackgroud_fontcolor(0);
                invoicetype="增值税普通发票";

            }
            else if (v == but_electroninvoice) {
                butbackgroud_fontcolor(1);
                invoicetype="电子发票";

            }
            else if (v == but_takinvoice) {
                butbackgroud_fontcolor(2);
                invoicetype="增值税专用发票";

            }else if (v == submit_invoice) {
                if (verificationdata()) {
                    Invoice invoice = new Invoice(invoicetype, invoicelookup, name, phone, address,
                            Subscriptionfee, membershipfee, publicityfeeString, adfee,contentStrNum);
                    // The company name is sent only while the company title is checked, and is
                    // null otherwise, even if text was typed earlier.
                    invoice.setCompanyname(checkBox_company.isChecked() ? edit_company_name.getText().toString() : null);
                    EventBus.getDefault().post(invoice);
                    finish();
                }
            }

        }
    }
}
