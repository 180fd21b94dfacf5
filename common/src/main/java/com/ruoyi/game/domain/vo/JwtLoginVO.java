/*
 * Lombok data holder for identifiers, a version and two marks.
 */
package com.ruoyi.game.domain.vo;

import lombok.Data;

@Data
public class JwtLoginVO {
    private String uid;

    private String pid;

    private String gid;

    private String c_game_id;

    /**
     * Boxed Boolean, so an unset mark is null, distinct from false.
     */
    private Boolean testMark;

    private String serverVersion;

    private String userSuperMark;

}
