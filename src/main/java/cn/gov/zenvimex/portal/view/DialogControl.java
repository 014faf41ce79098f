/*
 * Contract for showing and hiding a wait dialog tied to a request.
 */
package cn.gov.zenvimex.portal.view;

import com.squareup.okhttp.Request;

public interface DialogControl {
    public WaitDialog showWaitDialog(String title, Request request);

    public void hideWaitDialog(Request request);
}
