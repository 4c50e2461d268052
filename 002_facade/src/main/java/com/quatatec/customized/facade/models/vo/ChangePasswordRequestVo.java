/*
 * Carries a member's password change: the old password and the new one twice; nothing here checks
 * that the two copies match.
 */
package com.quatatec.customized.facade.models.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class ChangePasswordRequestVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberCode;
    private String oldPassword;
    private String newPassword;
    private String confirmNewPassword;
}
