package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ElementType;
import iie.dcs.securecore.data.ResultCode;

/**
 * Any secure-core object that wraps a native handle (device, application, container, key ...).
 */
public interface IElement {
    long getHandle();

    String getName();

    IElement getParent();

    ElementType getType();

    boolean isOpened();

    ResultCode SKF_CloseHandle();
}
