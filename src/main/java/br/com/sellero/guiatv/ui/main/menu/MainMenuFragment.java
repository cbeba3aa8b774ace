/*
 * Shows a bar of six menu buttons, keeps one of them marked selected and reports each selection to
 * an optional listener. A tap (onClick) and a call from code (selectMenuWithId) take the same
 * path: the listener is told first, then the id is stored in currentMenuId, then checkMenu makes
 * the menu visible and marks only the matching button. onCreateView has to run before either path,
 * because checkMenu works on the view it builds. The home button starts marked, but
 * getSelectedMenuId returns 0 until the first tap or selectMenuWithId call.
 */
package br.com.sellero.guiatv.ui.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.sellero.guiatv.R;

public class MainMenuFragment extends Fragment implements View.OnClickListener {
    private Button bt_home;
    private Button bt_aovivo;
    private Button bt_segundaTela;
    private Button bt_sendMail;
    private Button bt_favoritos;
    private Button bt_ajustes;
    /**
     * Optional. When it is null, selections still update the buttons and currentMenuId, but
     * nothing is told.
     */
    private MenuChangedListener menuChangedListener;
    /**
     * Kept so that checkMenu can look the buttons up again after onCreateView returns.
     */
    private View view;
    /**
     * Layout id of the button chosen last, as passed to the listener. It is 0 until the first
     * selection.
     */
    private int currentMenuId;

    /**
     * Callers subclass this to hear about changes. menuId is the layout id of the chosen button,
     * for example R.id.favoritos.
     */
    public abstract static class MenuChangedListener {
        public abstract void onMenuChanged(int menuId);
    }

    /**
     * Replaces any earlier listener. Passing null turns notification off.
     */
    public void setMenuChangedListener(MenuChangedListener listener) {
        this.menuChangedListener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.menu_fragment, container, false);

        bt_home = (Button) view.findViewById(R.id.home);
        bt_aovivo = (Button) view.findViewById(R.id.aovivo);
        bt_segundaTela = (Button) view.findViewById(R.id.segunda_tela);
        bt_sendMail = (Button) view.findViewById(R.id.sendmail);
        bt_favoritos = (Button) view.findViewById(R.id.favoritos);
        bt_ajustes = (Button) view.findViewById(R.id.ajustes);

        // All six buttons share this fragment as their click handler, and onClick tells them apart
        // by view id.
        bt_home.setOnClickListener(this);
        bt_aovivo.setOnClickListener(this);
        bt_segundaTela.setOnClickListener(this);
        bt_sendMail.setOnClickListener(this);
        bt_favoritos.setOnClickListener(this);
        bt_ajustes.setOnClickListener(this);

        // Only the look changes here: the listener is not told and currentMenuId keeps its value.
        bt_home.setSelected(true);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before currentMenuId changes, so a listener that calls
        // getSelectedMenuId still gets the previous id.
        if (menuChangedListener != null) {
            menuChangedListener.onMenuChanged(view.getId());
        }
        currentMenuId = view.getId();
        checkMenu(view.getId());
    }

    /**
     * Acts like a tap on button id. For example, selectMenuWithId(R.id.ajustes) tells the
     * listener, stores the id and marks only ajustes. An id that matches no button is still passed
     * on and stored.
     */
    public void selectMenuWithId(int id) {
        if (menuChangedListener != null) {
            menuChangedListener.onMenuChanged(id);
        }
        currentMenuId = id;
        checkMenu(id);
    }

    public int getSelectedMenuId() {
        return currentMenuId;
    }

    /**
     * Needs the view built in onCreateView. Shows the menu again if it was hidden, then selects
     * only button menuId. An id that matches none of the cases leaves every button as it was.
     */
    private void checkMenu(int menuId) {
        if (this.getView().getVisibility() == View.GONE
                || this.getView().getVisibility() == View.INVISIBLE) {
            this.getView().setVisibility(View.VISIBLE);
        }

        // Looks the six buttons up again in the view kept from onCreateView, so the fields point
        // at that view's buttons.
        bt_home = (Button) view.findViewById(R.id.home);
        bt_aovivo = (Button) view.findViewById(R.id.aovivo);
        bt_segundaTela = (Button) view.findViewById(R.id.segunda_tela);
        bt_sendMail = (Button) view.findViewById(R.id.sendmail);
        bt_favoritos = (Button) view.findViewById(R.id.favoritos);
        bt_ajustes = (Button) view.findViewById(R.id.ajustes);

        // Each case sets all six buttons, so the previous selection is cleared whichever button it
        // was.
        switch (menuId) {
            case R.id.home: {
                bt_home.setSelected(true);
                bt_aovivo.setSelected(false);
                bt_segundaTela.setSelected(false);
                bt_sendMail.setSelected(false);
                bt_favoritos.setSelected(false);
                bt_ajustes.setSelected(false);
                break;
            }
            case R.id.aovivo: {
                bt_home.setSelected(false);
                bt_aovivo.setSelected(true);
                bt_segundaTela.setSelected(false);
                bt_sendMail.setSelected(false);
                bt_favoritos.setSelected(false);
                bt_ajustes.setSelected(false);
                break;
            }
            case R.id.segunda_tela: {
                bt_home.setSelected(false);
                bt_aovivo.setSelected(false);
                bt_segundaTela.setSelected(true);
                bt_sendMail.setSelected(false);
                bt_favoritos.setSelected(false);
                bt_ajustes.setSelected(false);
                break;
            }
            case R.id.sendmail: {
                bt_home.setSelected(false);
                bt_aovivo.setSelected(false);
                bt_segundaTela.setSelected(false);
                bt_sendMail.setSelected(true);
                bt_favoritos.setSelected(false);
                bt_ajustes.setSelected(false);
                break;
            }
            case R.id.favoritos: {
                bt_home.setSelected(false);
                bt_aovivo.setSelected(false);
                bt_segundaTela.setSelected(false);
                bt_sendMail.setSelected(false);
                bt_favoritos.setSelected(true);
                bt_ajustes.setSelected(false);
                break;
            }
            case R.id.ajustes: {
                bt_home.setSelected(false);
                bt_aovivo.setSelected(false);
                bt_segundaTela.setSelected(false);
                bt_sendMail.setSelected(false);
                bt_favoritos.setSelected(false);
                bt_ajustes.setSelected(true);
                break;
            }
        }
    }
}
