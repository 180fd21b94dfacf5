/*
 * MyBatis mapper with one parameterless query returning a single string.
 */
package com.ruoyi.game.mapper;

/**
 * 官方客服
 */
public interface OfficialGuestMapper {

    String queryOfficialGroup();

}
