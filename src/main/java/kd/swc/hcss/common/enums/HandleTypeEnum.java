/*
 * Names the data handles that DataHandleFactory hands out: the plain ORM handle, the employee
 * handle and the workflow activity handle.
 */
package kd.swc.hcss.common.enums;

/**
 * 数据处理类型
 */
public enum HandleTypeEnum {
    DATAHANDLE, PERSON_HANDLE, ACTIVITY_DATAHANDLE
}
