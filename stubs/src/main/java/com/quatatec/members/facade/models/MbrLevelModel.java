// Stand-in: member level of the members service (not available here).
package com.quatatec.members.facade.models;

import lombok.Data;

@Data
public class MbrLevelModel {
    private Long levelId;
    private String offlineLevelCode;
}
