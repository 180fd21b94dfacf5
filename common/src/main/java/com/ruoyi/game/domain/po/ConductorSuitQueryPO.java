/*
 * Holds query parameters for a request. Validation requires pid, gid and serverVersion to be
 * non-blank, while the remaining fields are optional.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

@Data
public class ConductorSuitQueryPO {

    private String testUid;

    @NotBlank(message = "pid不能为空")
    private String pid;

    @NotBlank(message = "gid不能为空")
    private String gid;

    @NotBlank(message = "serverVersion不能为空")
    private String serverVersion;

    private Integer sdkType;

    private String time;

    private String dataJson;

    private String uid, sign, token, accountName, sdkVersionCode, xygid;

}
