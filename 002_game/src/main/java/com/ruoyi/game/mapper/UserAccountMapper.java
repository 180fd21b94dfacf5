/*
 * MyBatis mapper reading one GameUserAccount by account and inserting or updating one; writes bind
 * the entity's properties directly, without @Param.
 */
package com.ruoyi.game.mapper;

import com.ruoyi.game.domain.GameUserAccount;

import org.apache.ibatis.annotations.Param;

/**
 * 用户注册信息
 *
 */
public interface UserAccountMapper {

    GameUserAccount queryUserRegisterAccount(@Param("userRegisterAccount") String userRegisterAccount);

    int insertGameUserContent(GameUserAccount gameUserAccount);

    int updateGameUserContent(GameUserAccount gameUserAccount);

}
