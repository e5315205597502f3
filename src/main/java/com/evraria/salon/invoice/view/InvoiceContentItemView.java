/*
 * Displays one InvoiceModel as a list row: the item name, the purchase time, the shop name and the
 * formatted paid amount. It also has a check mark whose visibility and selected state the caller
 * sets separately. Fields are bound in onFinishInflate, so the view must be inflated from XML
 * before setData is called.
 */
package com.evraria.salon.invoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class InvoiceContentItemView extends LinearLayout
{

    @InjectView( R.id.project )
    TextView projectNameTextView;
    @InjectView( R.id.price )
    TextView priceTextView;
    @InjectView( R.id.time )
    TextView timeTextView;
    @InjectView( R.id.address )
    TextView shopAddressTextView;
    @InjectView( R.id.check )
    ImageView checkImgView;
    public InvoiceContentItemView( Context context )
    {
        this( context, null );
    }

    public InvoiceContentItemView( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }

    public InvoiceContentItemView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binding happens here rather than in a constructor because child views exist only after
        // inflation has finished.
        InjectUtils.inject( this );

    }

    public void setData( InvoiceModel model )
    {
        // A null model is replaced by an empty one, so the row shows the model's default values
        // instead of throwing.
        if(model==null)
            model=new InvoiceModel();
        projectNameTextView.setText( model.name );
        timeTextView.setText( model.buyTime );
        shopAddressTextView.setText( model.shopName );
        priceTextView.setText( DSUtils.formatPrice( model.realPayAmount) );


    }

    public void setCheckImgVisibility( boolean visbility)
    {
        // GONE also gives up the icon's layout space, unlike INVISIBLE.
        checkImgView.setVisibility( visbility? View.VISIBLE : View.GONE );

    }

    public void setItemChecked( boolean checked){

        // This sets only the selected state, which a state-based drawable can use. It is
        // independent of the visibility set above.
        checkImgView.setSelected(checked);
    }
}
