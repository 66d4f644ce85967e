// Stand-in for the Branch deep-link SDK (Branch's servers can't be reached here).
package io.branch.referral;

public class BranchError {

    private final String message;

    BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
