/*
 * Base for elements that wrap a native handle. It stores the handle, name, parent and type, treats
 * a nonzero handle as open, and closes the handle through CoreLib by passing the type's numeric
 * value along with the handle.
 */
package iie.dcs.securecore;

import iie.dcs.securecore.cls.IElement;
import iie.dcs.securecore.data.ElementType;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.tool.EnumUtils;

abstract class AbstractElement implements IElement {
    protected static final String LOG_TAG = "SC-LOC";

    /**
     * Zero means closed or never opened; isOpened and SKF_CloseHandle both test this.
     */
    protected long handle = 0;
    protected String name = "";
    /**
     * Stays Unknown unless a subclass assigns it; SKF_CloseHandle passes its value to the native
     * close.
     */
    protected ElementType type = ElementType.Unknown;
    protected IElement parent = null;

    public AbstractElement(IElement parent, long handle, String name) {
        this.parent = parent;
        this.handle = handle;
        this.name = name;
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public IElement getParent() {
        return this.parent;
    }

    @Override
    public ElementType getType() {
        return this.type;
    }

    @Override
    public boolean isOpened() {
        return 0 != this.handle;
    }

    @Override
    public ResultCode SKF_CloseHandle() {
        ResultCode code;
        // Closing twice returns SAR_ALREADYCLOSED without a native call.
        if (0 == this.handle) {
            code = ResultCode.SAR_ALREADYCLOSED;
        } else {
            long result = CoreLib.getInstance().CloseHandle(this.type.value(), this.handle);
            // The handle is dropped whatever the native close reports
            this.handle = 0;
            // The native status is turned back into a ResultCode through EnumUtils.
            code = EnumUtils.getEnum(ResultCode.class, result);
        }
        return code;
    }
}
