/*
 * Models a user account kept under the Firebase "accounts" node and checks a login attempt in two
 * steps. accountYesNo reads the whole node once, asynchronously, and looks for the first child
 * whose login equals this instance's login. passwordYesNo then compares this instance's password
 * with the account that was found, synchronously. The found account may be null, so callers must
 * check it before the password step, because passwordYesNo reads its password.
 */
package metier;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A user account, stored in the Firebase database as a child of "accounts" and read back by
 * property name. The login is matched exactly; the password is compared as stored.
 */
public class Account {
    /**
     * Firebase reads and writes each field through the matching getter and setter, so renaming one
     * changes the stored property name.
     */
    private String login;
    private String password;
    private String nom;
    private String prenom;
    private String email;
    private String tel;
    private String assoc;
    private String image;

    /**
     * For the Firebase database, which fills the fields through the setters.
     */
    public Account() {
    }

    public Account(String login, String password, String nom, String prenom, String email, String tel, String assoc, String image) {
        this.login = login;
        this.password = password;
        this.nom = nom;
        this.prenom = prenom;
        this.email = email;
        this.tel = tel;
        this.assoc = assoc;
        this.image = image;
    }

    /**
     * Reads "accounts" once and hands the stored account with this login to the callback, or null
     * when there is none or the read is cancelled.
     */
    public void accountYesNo(final AccountYesNoCallBack callBack) {
        // A single-value listener fires once and then detaches, so later changes to "accounts" do
        // not call the callback again.
        FirebaseDatabase.getInstance().getReference("accounts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Account found = null;
                // This is a linear scan over every account, and the first match stops it, so a
                // duplicated login resolves to whichever child comes first.
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Account account = ds.getValue(Account.class);
                    // The login of this instance must be non-null. A child whose value is null is
                    // skipped.
                    if (account != null && login.equals(account.getLogin())) {
                        found = account;
                        break;
                    }
                }
                callBack.verifAccountYesNoCompleted(found);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                callBack.verifAccountYesNoCompleted(null);
            }
        });
    }

    /**
     * Tells the callback whether this account's password equals the stored account's.
     */
    public void passwordYesNo(Account account, PasswordYesNoCompleted callBack) {
        // Plain string equality against the stored value. The stored account is passed on
        // unchanged, so the caller gets its profile in the same call.
        callBack.verifPasswordCompleted(password.equals(account.getPassword()), account);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAssoc() {
        return assoc;
    }

    public void setAssoc(String assoc) {
        this.assoc = assoc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public interface AccountYesNoCallBack {
        void verifAccountYesNoCompleted(Account account);
    }

    public interface PasswordYesNoCompleted {
        Void verifPasswordCompleted(Boolean b, Account account);
    }
}
