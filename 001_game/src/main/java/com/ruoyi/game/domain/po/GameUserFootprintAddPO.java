/*
 * Request parameters for adding a footprint, with accessors generated by Lombok.
 */
package com.ruoyi.game.domain.po;

import lombok.Data;
import org.hibernate.validator.constraints.NotBlank;

// 新增足迹参数PO
@Data
public class GameUserFootprintAddPO {
    @NotBlank(message = "服务器编码不能为空")
    private String serverId;
    @NotBlank(message = "用户账号不能为空")
    private String userAccount;
    /**
     * This field has no validation annotation, so a null or blank value passes.
     */
    private String footprintJson;

}
