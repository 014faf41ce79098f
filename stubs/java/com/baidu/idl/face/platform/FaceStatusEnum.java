// Stand-in for the Baidu face liveness SDK (face-platform): statuses a capture can end with.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
