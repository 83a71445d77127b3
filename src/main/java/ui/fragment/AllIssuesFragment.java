/*
 * Reuses the parent's issue list and only turns off its validOnly filter, in both constructors.
 */
package ui.fragment;

import android.content.Context;

/**
 * The same list as AllIssuesUsersFragment, but every issue is shown, validated or not.
 */
public class AllIssuesFragment extends AllIssuesUsersFragment {

    public AllIssuesFragment() {
        validOnly = false;
    }

    public AllIssuesFragment(Context ctx) {
        super(ctx);
        // Set after super(ctx), so it overrides whatever the parent constructor left.
        validOnly = false;
    }
}
