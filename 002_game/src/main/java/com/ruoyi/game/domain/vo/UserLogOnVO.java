/*
 * Declares no fields, so @Data only yields equals, hashCode and toString over no state.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class UserLogOnVO {

}
