/*
 * Seven constants, each naming a parent, teacher or principal role, or a combination of them.
 */
package com.solvomex.sycz.app;

public enum UserRoleType {

   //家长,老师家长
    ROLE_PARENT,
    ROLE_PARENT_TEACHER,
    //老师家长园长
    ROLE_PARENT_TEACHER_PRINCIPAL,
    ROLE_TEACHER,
    ROLE_TEACHER_PRINCIPAL,
    ROLE_PRINCIPAL,
    ROLE_PRINCIPAL_PARENT
}
