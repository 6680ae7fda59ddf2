/*
 * Holds one selectable feedback reason: a resource id and a mutable checked flag, with equality,
 * hashing and a readable string over both. The submit and reminder callbacks scan arrays of these
 * and count or collect the checked ones.
 */
package app.feedback.reason;

public final class ReasonType {

    public final int content;

    /**
     * Not final, because selection flips it after construction; equals and hashCode read its
     * current value.
     */
    public boolean checked;

    // Bit 2 of mask means "checked" was left at its default, false.
    public ReasonType(int content, boolean checked, int mask) {
        boolean isChecked = (mask & 2) != 0 ? false : checked;
        this.content = content;
        this.checked = isChecked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReasonType)) {
            return false;
        }
        ReasonType reasonType = (ReasonType) obj;
        return this.content == reasonType.content && this.checked == reasonType.checked;
    }

    @Override
    public int hashCode() {
        // Example: content 7 with checked true gives 7 * 31 + 1 = 218.
        int i = this.content * 31;
        boolean z = this.checked;
        return i + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder r = new StringBuilder("ReasonType(content=")
                                 .append(this.content)
                                 .append(", checked=");
        r.append(this.checked);
        r.append(')');
        return r.toString();
    }
}
