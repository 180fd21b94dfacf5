/*
 * MyBatis mapper with one parameterless query returning a list of strings.
 */
package com.ruoyi.game.mapper;

import java.util.List;

public interface UserCorrelationMapper {

    List<String> userWhiteList();

}
