/*
 * Inflates the message-sending dialog layout as this fragment's view and then calls init, whose
 * body is empty. showError shows an alert built from the failure string and the error icon.
 */
package br.com.sellero.guiatv.ui.tvshow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.sellero.guiatv.R;
import br.com.sellero.guiatv.utils.Utils;

public class SendMessageFragment extends Fragment {
    private View view;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup group, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.send_email_dialog, group, false);
        init();
        return view;
    }
    public void init(){
    }

    public void onResume() {
        super.onResume();

    }
    /**
     * Needs an attached activity, since it reads resources and builds the dialog through
     * getActivity().
     */
    protected void showError() {
        Utils.alertDialog(getActivity(), getActivity().getResources().getString(R.string.falha), R.drawable.error);
    }


}
