/*
 * Robolectric tests reach the login screen through the home screen's bottom navigation and the
 * second row of its list, against a Firebase database that openLogin wipes and seeds with one
 * account. connect() fills both fields and clicks the connect button; results are read back from
 * the static General.account, from field errors, from toasts and from the latest alert dialog.
 * Because General.account is static and outlives each test, openLogin clears it before every run.
 */
package ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.norrito.R;

import metier.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import staticclass.General;
import support.App;

/** Autre → login against the accounts under "accounts". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Opened fresh in openLogin before each test.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        // Wipes the whole database root, so the pushed account is the only one; push() stores it
        // under a generated key, so the screen has to find it by its login field.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseDatabase.getInstance().getReference("accounts").push()
                .setValue(new Account("12345678", "secret", "Ben Salah", "Ali", "ali@mail.example", "", "", null));
        // A value left by an earlier test would otherwise make the unknown-login check fail.
        General.account = null;
        HomeScreenActivity home = App.home();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_autre);
        // The list only exists once the navigation switch has shown its fragment, hence the wait.
        App.waitFor(() -> home.findViewById(R.id.rvautre) != null);
        login = App.open(App.tap(home, home.<RecyclerView>findViewById(R.id.rvautre), 1), LoginActivity.class);
    }

    @Test
    public void rightPasswordSetsTheAccount() {
        connect("12345678", "secret");
        assertEquals("12345678", General.account.getLogin());
        assertEquals("admin", General.account.getAssoc());
    }

    @Test
    public void emptyFieldsUnknownLoginAndWrongPasswordRefused() {
        // A password of a single space counts as empty, just like the empty login, and each field
        // gets its own error.
        connect("", " ");
        assertEquals("Login vide", ((EditText) login.findViewById(R.id.etlogin)).getError().toString());
        assertEquals("mot de passe vide", ((EditText) login.findViewById(R.id.etpassword)).getError().toString());
        // An unknown login leaves General.account null and only shows a toast.
        connect("87654321", "secret");
        assertEquals("Compte n'existe pas", ShadowToast.getTextOfLatestToast());
        assertNull(General.account);
        // A wrong password still leaves General.account set, with an empty assoc, while the dialog
        // offers anonymous access.
        connect("12345678", "secrète");
        assertEquals("Mot de passe Incorrect !!!, Voulez vous accédez en tant que anonyme", ReportActivityTest.dialogMessage());
        assertEquals("", General.account.getAssoc());
    }

    private void connect(String user, String password) {
        ((EditText) login.findViewById(R.id.etlogin)).setText(user);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        // Assertions follow this click directly, with no wait for the database reads.
        App.click(login.findViewById(R.id.btnconnect));
    }
}
