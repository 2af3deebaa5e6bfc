/*
 * Routes each keypad button of QueryActivity by view id. Digit keys append, delete trims one
 * character, the clip key pastes a filtered clipboard number, the result view copies what it
 * shows, and the query key may run a local lookup. All state lives in the activity; this class
 * reads inputNumber and resultText and changes them only through appendDigit, setInputNumber and
 * runLocalQuery.
 */
package com.selnovia;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

final class KeypadClickListener implements View.OnClickListener {
    final QueryActivity activity;

    KeypadClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.number_result: {
                // Copying happens only once resultText is set. The copied text is whatever
                // resultView shows, which can include more than resultText, such as the number
                // line written above it.
                if (this.activity.resultText.length() > 0) {
                    String text = this.activity.resultView.getText().toString();
                    if (text != null && text.length() > 0) {
                        ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
                        AppUtils.showShortToast(this.activity.getApplicationContext(), "\u5df2\u590d\u5236");
                    }
                }
                break;
            }
            case R.id.number_1: {
                this.activity.appendDigit(1);
                break;
            }
            case R.id.number_2: {
                this.activity.appendDigit(2);
                break;
            }
            case R.id.number_3: {
                this.activity.appendDigit(3);
                break;
            }
            case R.id.number_4: {
                this.activity.appendDigit(4);
                break;
            }
            case R.id.number_5: {
                this.activity.appendDigit(5);
                break;
            }
            case R.id.number_6: {
                this.activity.appendDigit(6);
                break;
            }
            case R.id.number_7: {
                this.activity.appendDigit(7);
                break;
            }
            case R.id.number_8: {
                this.activity.appendDigit(8);
                break;
            }
            case R.id.number_9: {
                this.activity.appendDigit(9);
                break;
            }
            case R.id.number_clip: {
                try {
                    // getText() can return null when the clipboard holds no text; toString then
                    // throws, and the catch writes an error note to noteView instead.
                    String clipboard = ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().trim();
                    if (clipboard != null && clipboard.length() > 0) {
                        // The text is cut to 20 characters before filtering, so digits beyond that
                        // point are lost even when earlier characters are dropped by the filter.
                        if (clipboard.length() > 20) {
                            clipboard = clipboard.substring(0, 20);
                        }
                        // keep only digits and '+'
                        String filtered = "";
                        int i = 0;
                        // Filtering keeps digits and '+' in their order; for example, "tel +12
                        // 34-56" becomes "+123456".
                        while (i < clipboard.length()) {
                            String ch = clipboard.substring(i, i + 1);
                            // compareTo on one-character strings works as a range test for '0'
                            // through '9'.
                            if (ch.compareTo("0") >= 0 && ch.compareTo("9") <= 0) {
                                filtered += ch;
                            } else if (ch.equals("+")) {
                                filtered += ch;
                            }
                            ++i;
                        }
                        this.activity.setInputNumber(filtered);
                    }
                } catch (Exception ex) {
                    this.activity.noteView.setText("\u7c98\u8d34\u5931\u8d25\uff0c\u8bf7\u8f93\u5165");
                }
                break;
            }
            case R.id.number_0: {
                this.activity.appendDigit(0);
                break;
            }
            case R.id.number_delete: {
                // Delete on an empty number does nothing; otherwise the last character is dropped
                // through setInputNumber.
                if (this.activity.inputNumber.length() > 0) {
                    this.activity.setInputNumber(this.activity.inputNumber.substring(0, this.activity.inputNumber.length() - 1));
                }
                break;
            }
            case R.id.number_query: {
                // A local lookup runs only when a number has been entered and there is either no
                // result yet or the result holds the same marker text that QueryResultHandler
                // writes for an unknown region. With no number entered, the case ends without any
                // action.
                boolean needQuery = false;
                if (this.activity.inputNumber.length() > 0) {
                    if (this.activity.resultText.length() == 0 || this.activity.resultText.contains("\u672a\u77e5")) {
                        needQuery = true;
                    }
                    if (needQuery) {
                        this.activity.runLocalQuery();
                        break;
                    }
                    break;
                }
            }
        }
    }
}
