/*
 * One help row: the title shown in the list and the link opened when the row is tapped.
 */
package com.selnovia;

final class HelpEntry {
    final SelfHelpActivity activity;
    String link;
    String title;

    HelpEntry(SelfHelpActivity selfHelpActivity) {
        this.activity = selfHelpActivity;
    }
}
