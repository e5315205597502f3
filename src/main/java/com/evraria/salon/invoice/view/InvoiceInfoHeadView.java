/*
 * Provides the invoice header form. It collects the title type (company or person), the title name
 * and the tax number. When mType is 3, it also offers a choice between a normal and an "add"
 * invoice, which needs three extra details supplied through setMoreData. setData must run first,
 * because it stores mType and the model list that getTotalCountAndContent loops over, and because
 * it installs the radio listener that keeps the tax-number row and invoice choice consistent. The
 * caller gets more_info taps through OnHeadClickListener, passes the entered details back through
 * setMoreData, validates with checkData, and reads the values through the getters as "1"/"2"
 * codes.
 */
package com.evraria.salon.invoice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.LinkClickSpanTextView;

import java.util.List;

public class InvoiceInfoHeadView extends LinearLayout implements View.OnClickListener
{

    @InjectView( R.id.title )
    TextView titleTextView;
    @InjectView( R.id.normal_invoice )
    TextView normalInvoiceTextView;
    @InjectView( R.id.add_invoice )
    TextView addInvoiceTextView;
    @InjectView( R.id.invoice_title_name )
    EditText invoiceTitleNameEdit;
    @InjectView( R.id.invoice_title_type_group )
    RadioGroup invoiceTitleTypeGroup;
    @InjectView( R.id.invoice_number_layer )
    LinearLayout invoiceNuberLayer;
    @InjectView( R.id.invoice_number )
    EditText invoiceNumberEdit;
    @InjectView( R.id.invoice_type_layout )
    LinearLayout invoiceTypeLayout;
    @InjectView( R.id.invoice_type_layer )
    LinearLayout invoiceTypeLayer;
    @InjectView( R.id.invoice_content )
    TextView invoiceContent;
    @InjectView( R.id.invoice_money_count )
    LinkClickSpanTextView invoiceMoneyCount;
    @InjectView( R.id.more_info )
    BasicItem moreInfoBasic;
    /**
     * The value 3 shows the normal/add selector and uses the joined item names as the content.
     * Values 1 and 2 always give invoice type "1".
     */
    int mType;
    /**
     * This field and the next two hold the last values passed to setMoreData. They are passed back
     * in whenever the invoice choice changes, so the summary line can be refreshed.
     */
    String mMoreSub;
    String mMoreAddress;
    String mMoreBank;
    /**
     * Used as the content text when mType is not 3.
     */
    String mContent;
    List<InvoiceModel> mInvoiceListModel;

    public InvoiceInfoHeadView( Context context )
    {
        this( context, null );
    }

    public InvoiceInfoHeadView( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public InvoiceInfoHeadView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        inflateLayout( context );

    }

    void inflateLayout( Context context )
    {

        // Inflating with this view as the root attaches the layout's children directly, so fields
        // are usable as soon as construction ends.
        InjectUtils.inject( this, inflate( context, R.layout.invoice_info_head_view, this ) );

    }

    public void setEditData( String type, String titleType, String titleName, String titleNumber )
    {
        // Marks the add invoice as selected only when mType is already 3 and type is "2";
        // otherwise the current choice stays.
        if( mType == 3 && "2".equals( type ) )
        {
            addInvoiceTextView.setSelected( true );
            normalInvoiceTextView.setSelected( false );
        }
        // "1" selects company; anything else, including null, selects person. When the check
        // changes the selection, it also fires the listener installed in setData.
        invoiceTitleTypeGroup.check( "1".equals( titleType ) ? R.id.invoice_title_company : R.id.invoice_title_person );
        invoiceTitleNameEdit.setText( titleName );
        invoiceNumberEdit.setText( titleNumber );

        // The row visibility is set explicitly here as well, so it is correct even if the listener
        // did not fire.
        invoiceNuberLayer.setVisibility( invoiceTitleTypeGroup.getCheckedRadioButtonId() == R.id.invoice_title_company ? View.VISIBLE : View.GONE );

    }

    public void setData( int type, List<InvoiceModel> models )
    {
        mType = type;
        mInvoiceListModel = models;
        titleTextView.setText( type == 3 ? "发票类型" : "发票信息" );
        // For type 3 with the add invoice selected, the prompt says a remark is required;
        // otherwise it says the remark is optional.
        moreInfoBasic.setDesc( type == 3 && addInvoiceTextView.isSelected() ? "请填写备注" : "请填写备注(选填)" );

        invoiceTypeLayout.setVisibility( type == 3 ? View.GONE : View.VISIBLE );
        invoiceTypeLayer.setVisibility( type == 3 ? View.VISIBLE : View.GONE );
        normalInvoiceTextView.setSelected( true );

        // mInvoiceListModel must be non-null here. For example, paid amounts of 30.0 and 20.5 give
        // a total of 50.5 before formatting.
        String[] contentAndMoney = getTotalCountAndContent();
        invoiceContent.setText( "*" + contentAndMoney[0] );
        // Shows the total with the "%s元" (yuan) format, highlighted in red.
        invoiceMoneyCount.setLinkClickTextColor( getResources().getColor( R.color.text_color_red ) ).setFormat( "%s元",
                                                                                                                contentAndMoney[1] ).build();
        invoiceTitleTypeGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId )
            {
                invoiceNuberLayer.setVisibility( checkedId == R.id.invoice_title_company ? View.VISIBLE : View.GONE );
                // A personal title switches back to the normal invoice and refreshes the summary
                // line, because the add invoice is paired with a company title.
                if( checkedId == R.id.invoice_title_person )
                {
                    normalInvoiceTextView.setSelected( true );
                    addInvoiceTextView.setSelected( false );
                    setMoreData( mMoreSub, mMoreAddress, mMoreBank );
                }
            }
        } );

        // This runs after the listener is installed, so the company title starts with the
        // tax-number row shown.
        invoiceTitleTypeGroup.check( R.id.invoice_title_company );
    }

    public void setMoreData( String sub, String phoneAddress, String bankAccount )
    {
        mMoreSub = sub;
        mMoreAddress = phoneAddress;
        mMoreBank = bankAccount;

        // t counts the filled fields, from 0 to 3. For example, a remark and a bank account with
        // no address give "filled 2 of 3".
        int t = 0;
        if( !TextUtils.isEmpty( sub ) )
            t += 1;
        if( !TextUtils.isEmpty( phoneAddress ) )
            t += 1;
        if( !TextUtils.isEmpty( bankAccount ) )
            t += 1;
        if( t > 0 )
        {
            moreInfoBasic.setDesc( "*共3项,已填写" + t + "项" );
            moreInfoBasic.setDescColor( getResources().getColor( R.color.text_color_black ) );
        } else
        {
            moreInfoBasic.setDescColor( getResources().getColor( R.color.text_color_weak ) );
            // With nothing filled in, the prompt falls back to the required-or-optional wording
            // used in setData.
            moreInfoBasic.setDesc( mType == 3 && addInvoiceTextView.isSelected() ? "请填写备注" : "请填写备注(选填)" );
        }
    }

    public interface OnHeadClickListener
    {
        void moreClick();

    }

    OnHeadClickListener onHeadClickListener;

    public void setOnHeadClickListener( OnHeadClickListener onHeadClickListener )
    {
        this.onHeadClickListener = onHeadClickListener;
    }

    @Override
    @OnClick( {
            R.id.normal_invoice, R.id.add_invoice, R.id.more_info
    } )
    public void onClick( View v )
    {
        if( v.getId() == R.id.normal_invoice )
        {
            // Re-tapping the current choice returns early, so the summary is not recomputed.
            if( normalInvoiceTextView.isSelected() )
                return;
            normalInvoiceTextView.setSelected( true );
            addInvoiceTextView.setSelected( false );
            setMoreData(mMoreSub, mMoreAddress, mMoreBank );

        } else if( v.getId() == R.id.add_invoice )
        {
            if( addInvoiceTextView.isSelected() )
                return;
            // The add invoice forces a company title, so the tax-number row appears. The person
            // branch of the listener does not run.
            invoiceTitleTypeGroup.check( R.id.invoice_title_company );
            addInvoiceTextView.setSelected( true );
            normalInvoiceTextView.setSelected( false );
            setMoreData( mMoreSub, mMoreAddress, mMoreBank );

        } else if( v.getId() == R.id.more_info )
        {
            if( onHeadClickListener != null )
                onHeadClickListener.moreClick();
        }
    }


    /**
     * Checks run in order; the first failure shows a toast and returns false. The tax number is
     * required only for a company title. The three extra fields are required only for type 3 with
     * the add invoice selected.
     */
    public boolean checkData()
    {
        if( TextUtils.isEmpty( getTitleName() ) )
        {
            ToastUtils.toast( "请输入发票抬头" );
            return false;
        }

        if( invoiceTitleTypeGroup.getCheckedRadioButtonId() == R.id.invoice_title_company && TextUtils.isEmpty( getTitleNumber() ) )
        {
            ToastUtils.toast( "请输入发票税号" );
            return false;
        }

        if( mType == 3 && addInvoiceTextView.isSelected() )
        {
            if( TextUtils.isEmpty( mMoreSub ) )
            {
                ToastUtils.toast( "请点击更多信息输入备注说明" );
                return false;
            }
            if( TextUtils.isEmpty( mMoreAddress ) )
            {
                ToastUtils.toast( "请点击更多信息输入地址和电话" );
                return false;
            }
            if( TextUtils.isEmpty( mMoreBank ) )
            {
                ToastUtils.toast( "请点击更多信息输入开户行和账号" );
                return false;
            }
        }
        return true;
    }

    public String getInvoiceType()
    {
        // Types 1 and 2 always return "1". Otherwise the result is "1" for the normal invoice and
        // "2" for the add invoice.
        if( mType == 1 || mType == 2 )
        {
            return "1";
        } else
        {
            return normalInvoiceTextView.isSelected() ? "1" : "2";
        }

    }

    public String getTitleType()
    {
        return invoiceTitleTypeGroup.getCheckedRadioButtonId() == R.id.invoice_title_company ? "1" : "2";
    }

    public String getTitleName()
    {
        return invoiceTitleNameEdit.getText().toString().trim();
    }

    public String getTitleNumber()
    {
        // A personal title returns "", so a tax number typed while the company title was selected
        // is not submitted.
        return invoiceTitleTypeGroup.getCheckedRadioButtonId() != R.id.invoice_title_company ? "" : invoiceNumberEdit.getText().toString().trim();
    }

    public String getRemark()
    {
        return mMoreSub;
    }

    public String getTelAndAddress()
    {
        return mMoreAddress;
    }

    public String getmMoreBank()
    {
        return mMoreBank;
    }

    /**
     * get the first is content, second is total money, third is order list
     */
    public String[] getTotalCountAndContent()
    {
        // For names A and B with order ids 11 and 12, the result is "A\nB" (when mType is 3), the
        // formatted total, and "11,12". An empty list gives an empty name string, formatPrice(0)
        // and an empty id string.
        String arr[] = new String[3];
        StringBuffer sb = new StringBuffer();
        StringBuffer id = new StringBuffer();
        double total = 0;
        for( int i = 0; i < mInvoiceListModel.size(); i++ )
        {
            total += mInvoiceListModel.get( i ).realPayAmount;
            sb.append( mInvoiceListModel.get( i ).name );
            id.append( mInvoiceListModel.get( i ).orderId );
            if( i < mInvoiceListModel.size() - 1 )
            {
                sb.append( "\n" );
                id.append( "," );
            }
        }

        if( mType == 3 )
        {
            arr[0]=sb.toString();
        } else
        {
            // A null or empty mContent gives "", so the label shows just "*".
            arr[0]=TextUtils.isEmpty(mContent)?"":mContent;
        }

        arr[1]=DSUtils.formatPrice( total );
        arr[2]=id.toString();
        return arr;
    }

    public void setInvoiceContent(String content ){
        mContent=content;
        // Re-reads mInvoiceListModel, so setData must have run before this call.
        invoiceContent.setText("*"+getTotalCountAndContent()[0]);
    }
}
