/*
 * Shows a full-screen popup with a read-only summary of invoice and mailing details, and slides
 * its content panel up when shown and down when dismissed. The constructor inflates the layout and
 * binds the annotated fields, so setData can be called right after construction. Show anchors the
 * popup at the bottom of the activity's decor view. A tap on commit goes to the registered
 * listener and leaves the popup open. A tap on the layer runs the animated dismiss, which closes
 * the window only after the slide-out animation ends.
 */
package com.evraria.salon.invoice.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;

public class InvoiceCommitPopView extends PopupWindow implements View.OnClickListener
{
    @InjectView( R.id.invoice_type )
    TextView invoiceTypeText;
    @InjectView( R.id.invoice_title )
    TextView invoiceTitleText;
    @InjectView( R.id.invoice_number )
    TextView invoiceNumberText;
    @InjectView( R.id.invoice_number_layer )
    LinearLayout invoiceNumberLayer;
    @InjectView( R.id.mail_name )
    TextView mailNameText;
    @InjectView( R.id.mail_mobile )
    TextView mailMobileText;
    @InjectView( R.id.mail_address )
    TextView mailAddress;
    @InjectView( R.id.mail_detail_address )
    TextView mailDetailAddress;
    /**
     * Only this panel is animated; the popup window itself appears and disappears without a
     * transition.
     */
    @InjectView( R.id.content )
    RelativeLayout contentView;

    /**
     * Its decor view is the anchor passed to showAtLocation in Show.
     */
    Activity mActivity;

    public InvoiceCommitPopView( Activity activity )
    {
        mActivity = activity;

        inflateLayout( activity );

    }

    private void inflateLayout( Activity activity )
    {
        LayoutInflater inflater = LayoutInflater.from( activity );
        // With a null root, the XML root's layout params are not applied, so the popup's size
        // comes only from setWidth and setHeight below.
        View view = inflater.inflate( R.layout.invoice_commit_pop_view, null );
        // Binds the annotated fields to views in the inflated layout. This must happen before
        // setData, Show or dismiss touch those fields.
        InjectUtils.inject( this, view );

        setContentView( view );
        setWidth( WindowManager.LayoutParams.MATCH_PARENT );
        setHeight( WindowManager.LayoutParams.MATCH_PARENT );
        setFocusable( true );

        // The fully transparent background lets whatever the layout draws appear over the activity
        // without an added tint.
        setBackgroundDrawable( new ColorDrawable( 0x00000000 ) );

        setTouchable( true );
    }

    /**
     * Fills every field, including the mobile number. The invoice number row is hidden when the
     * number is null or empty, e.g. "" for a personal title.
     */
    public void setData( String invoiceType , String invoiceTitle , String invoiceNumber , String mailName , String mailMobile , String mailAddress , String mailDetailAddress ){
        invoiceTypeText.setText( invoiceType );
        invoiceTitleText.setText( invoiceTitle );
        invoiceNumberLayer.setVisibility( TextUtils.isEmpty( invoiceNumber ) ? View.GONE : View.VISIBLE );
        invoiceNumberText.setText( invoiceNumber );
        mailNameText.setText( mailName );
        mailMobileText.setText( mailMobile );
        this.mailAddress.setText( mailAddress );
        this.mailDetailAddress.setText( mailDetailAddress );
    }

    /**
     * Same as the seven-argument form, but mailMobileText keeps whatever text it already had.
     */
    public void setData( String invoiceType , String invoiceTitle , String invoiceNumber , String mailName , String mailAddress , String mailDetailAddress ){
        invoiceTypeText.setText( invoiceType );
        invoiceTitleText.setText( invoiceTitle );
        invoiceNumberText.setText( invoiceNumber );
        invoiceNumberLayer.setVisibility( TextUtils.isEmpty( invoiceNumber ) ? View.GONE : View.VISIBLE );
        mailNameText.setText( mailName );
        this.mailAddress.setText( mailAddress );
        this.mailDetailAddress.setText( mailDetailAddress );
    }

    public interface OnInvoiceCommitListener
    {
        void commitClick();
    }

    /**
     * Stays null until set; commit taps are ignored in that case.
     */
    OnInvoiceCommitListener onInvoiceCommitListener;

    public void setOnInvoiceCommitListener( OnInvoiceCommitListener onInvoiceCommitListener )
    {
        this.onInvoiceCommitListener = onInvoiceCommitListener;
    }

    /**
     * The animation moves from one full panel height below (y = 1 relative to self) up to its
     * resting place over 260 ms. The popup is shown before the animation starts so that
     * contentView is attached when it begins.
     */
    public void Show()
    {
        TranslateAnimation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 1 , Animation.RELATIVE_TO_SELF ,
                                                                      0.0f );
        animation.setDuration( 260 );
        animation.setInterpolator( new AccelerateDecelerateInterpolator() );

        showAtLocation( mActivity.getWindow().getDecorView() , Gravity.BOTTOM , 0 , 0 );
        contentView.startAnimation( animation );

    }

    @Override
    public void dismiss()
    {
        // This is the reverse movement, from the resting place down by one panel height over 200
        // ms, speeding up as it goes.
        TranslateAnimation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF , 0.0f , Animation.RELATIVE_TO_SELF ,
                                                                      1 );
        animation.setDuration( 200 );
        animation.setInterpolator( new AccelerateInterpolator() );

        // the popup is only really dismissed once the slide-out animation has finished
        Animation.AnimationListener e = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation )
            {

            }

            @Override
            public void onAnimationEnd( Animation animation )
            {
                // This calls PopupWindow's own dismiss; calling the overridden dismiss here would
                // start the slide-out again and never close the window.
                InvoiceCommitPopView.super.dismiss();

            }

            @Override
            public void onAnimationRepeat( Animation animation )
            {

            }
        };

        animation.setAnimationListener( e );
        // Because of this, dismissal is asynchronous: isShowing stays true until the 200 ms
        // animation ends.
        contentView.startAnimation( animation );


    }

    @Override
    @OnClick( {
            R.id.commit , R.id.layer
    } )
    public void onClick( View v )
    {
        // Commit does not close the popup, so the listener decides what happens next. With no
        // listener, the id check on the else branch fails and the tap does nothing.
        if( v.getId() == R.id.commit && onInvoiceCommitListener != null )
        {
            onInvoiceCommitListener.commitClick();

        } else if( v.getId() == R.id.layer )
        {
            dismiss();
        }
    }
}
