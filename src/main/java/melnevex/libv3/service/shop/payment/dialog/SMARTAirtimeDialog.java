/*
 * Dialog that asks the user to choose between a regular and a one-time option and reports the
 * choice through an IntCallback. The constructor inflates the layout, sizes the window and then
 * wires the views in init, and every click goes through one shared listener. On OK, the pay method
 * passed in is handed back through onSelected when the regular option is checked and through
 * onDismissed otherwise. Cancel closes the dialog without calling back.
 */
package melnevex.libv3.service.shop.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.appconfig.AppConfig;

import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.IntCallback;

public class SMARTAirtimeDialog extends Dialog {

    private Context context;
    private RadioButton radioRegular, radioOnetime;
    private Button btnCancel, btnOK;
    private IntCallback _listener;
    private int mPayMethod;

    /**
     * _payMethod is not interpreted here; it is only passed back to the listener.
     */
    public SMARTAirtimeDialog(Context context, IntCallback listener,int _payMethod) {
        super(context);
        this.mPayMethod = _payMethod;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.LayoutIds.dialogSmartAirtime);

        if(!AppConfig.isTablet)
            getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        else{
            getWindow().setLayout((int)getContext().getResources().getDimension(AppResources.DimenIds.dialogWidth),
                    (int)getContext().getResources().getDimension(AppResources.DimenIds.dialogHeight));
        }
        // A transparent window background removes the default dialog frame, so only what the
        // layout itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _listener = listener;

        // init must run after setContentView because findViewById searches the content view set
        // above. The _click field is already assigned at this point, since field initializers run
        // before the rest of the constructor body.
        init();
    }

    private void init() {
        radioRegular = (RadioButton) findViewById(AppResources.ViewIds.radioRegular);
        radioRegular.setOnClickListener(_click);

        radioOnetime = (RadioButton) findViewById(AppResources.ViewIds.radioOnetime);
        radioOnetime.setOnClickListener(_click);

        btnCancel = (Button) findViewById(AppResources.ViewIds.btnCancel);
        btnCancel.setOnClickListener(_click);

        btnOK = (Button) findViewById(AppResources.ViewIds.btnOK);
        btnOK.setOnClickListener(_click);
    }


    private View.OnClickListener _click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.ViewIds.btnOK) {
                summit();
            } else if (view.getId() == AppResources.ViewIds.btnCancel) {
                dismiss();
            } else if (view.getId() == AppResources.ViewIds.radioRegular) {
                // The two options are exclusive; checking one clears the other
                radioOnetime.setChecked(false);
            } else if (view.getId() == AppResources.ViewIds.radioOnetime) {
                radioRegular.setChecked(false);
            }
        }
    };

    /**
     * Pressing OK with neither option checked also goes to onDismissed, because only the regular
     * option is tested.
     */
    private void summit() {
        if (radioRegular.isChecked()) {
            _listener.onSelected(mPayMethod);
        } else {
            _listener.onDismissed(mPayMethod);
        }
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
