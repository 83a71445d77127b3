/*
 * Signs a user in. Both fields are first checked for blank input. Then a new Account built from
 * them is stored in General.account and checked in two asynchronous steps: first that the login
 * exists, then that the password matches. While a check runs, the button is disabled and a spinner
 * is shown, and every callback path restores them. A failed existence check clears General.account
 * and shows a toast, while a wrong password shows a dialog.
 */
package ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;

import metier.Account;
import metier.AdMob;

import staticclass.General;

public class LoginActivity extends AppCompatActivity {

    private Button btnconnect;
    private ProgressBar pbconnect;
    private EditText etlogin, etpass;
    private ImageView ivWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Dark status bar icons need API 23, hence the version check; the flag is set on the decor
        // view before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        btnconnect = findViewById(R.id.btnconnect);
        etlogin = findViewById(R.id.etlogin);
        etpass = findViewById(R.id.etpassword);
        pbconnect = findViewById(R.id.pbconnect);
        pbconnect.setVisibility(View.INVISIBLE);
        // Ads are initialised as soon as the login screen opens.
        AdMob.initAds(this);

        btnconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verif marks every empty field, not just the first one.
                if (verif()) {
                    pbconnect.setVisibility(View.VISIBLE);
                    btnconnect.setEnabled(false);
                    // The login is trimmed but the password is kept as typed, so surrounding
                    // spaces count toward the password; the remaining fields are empty strings and
                    // null.
                    General.account = new Account(
                            etlogin.getText().toString().trim(),
                            etpass.getText().toString(), "", "", "", "", "", null);


                    General.account.accountYesNo(new Account.AccountYesNoCallBack() {
                        @Override
                        public void verifAccountYesNoCompleted(Account account) {
                            // A null account means the login was not found; General.account is
                            // reset so no half-built account remains.
                            if (account == null) {
                                pbconnect.setVisibility(View.INVISIBLE);
                                btnconnect.setEnabled(true);
                                Toast.makeText(LoginActivity.this, "Compte n'existe pas", Toast.LENGTH_LONG).show();
                                General.account = null;
                            } else {
                                // The second step checks against the account returned by the
                                // first.
                                General.account.passwordYesNo(account, new Account.PasswordYesNoCompleted() {
                                    @Override
                                    public Void verifPasswordCompleted(Boolean b, Account account) {

                                        // Spinner and button are reset before branching, so both
                                        // outcomes leave the form usable again.
                                        pbconnect.setVisibility(View.INVISIBLE);
                                        btnconnect.setEnabled(true);
                                        if (b) {


                                            // Every successful login except one equal to
                                            // "00000000" gets assoc set to "admin".
                                            if (!"00000000".equals(etlogin.getText().toString().trim())) {
                                                General.account.setAssoc("admin");
                                            }

                                        } else {
                                            showAccountIncorrect();
                                        }
                                        return null;
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Both buttons only dismiss the dialog, as AlertDialog buttons do by default; the Void result
     * is always null.
     */
    private Void showAccountIncorrect() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("Attention ").setMessage("Mot de passe Incorrect !!!, Voulez vous accédez en tant que anonyme")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // don't write any thing

                    }
                })
                .setNegativeButton("Resaisir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog ad = alertDialog.create();
        ad.show();

        return null;
    }

    private boolean verif() {
        if (etlogin.getText().toString().trim().length() == 0) {
            etlogin.setError("Login vide");
        }

        if (etpass.getText().toString().trim().length() == 0) {
            etpass.setError("mot de passe vide");
        }

        // True only when both trimmed fields are non-empty; e.g. login "abc" with password "   "
        // gives false.
        return (etlogin.getText().toString().trim().length() == 0 || etpass.getText().toString().trim().length() == 0) ? false : true;
    }

}
