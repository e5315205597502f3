/*
 * Displays one invoice history record as two BasicItem lines: the billing date with a coloured
 * status, and the invoice type with its total amount formatted as an RMB price. Fields are bound
 * in onFinishInflate, so the view must be inflated from XML before setData.
 */
package com.evraria.salon.invoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceHistoryModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.widget.BasicItem;

public class InvoiceHistoryItemView extends LinearLayout
{

    @InjectView( R.id.time_and_status )
    BasicItem timeAndStatusBasic;
    @InjectView( R.id.type_and_count )
    BasicItem typeAndCountBasic;

    public InvoiceHistoryItemView( Context context )
    {
        this( context, null );
    }

    public InvoiceHistoryItemView( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public InvoiceHistoryItemView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        InjectUtils.inject( this );

    }

    public void setData( InvoiceHistoryModel model )
    {
        if(model==null)
            model = new InvoiceHistoryModel();

        timeAndStatusBasic.setDesc( model.billingDate);
        timeAndStatusBasic.setCount( model.status);
        // The status text colour comes from a colour string on the model, converted by
        // DSUtils.parseColor.
        timeAndStatusBasic.setCountColor(DSUtils.parseColor( model.statusFontColor));
        typeAndCountBasic.setDesc( model.invoiceType);
        typeAndCountBasic.setCount( DSUtils.formatRMBPrice( model.invoiceTotalAmount));

    }
}
