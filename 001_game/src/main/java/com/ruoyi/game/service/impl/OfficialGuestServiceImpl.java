/*
 * Returns the official group-chat details from the mapper and never returns null.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.game.domain.vo.OfficialGuestVO;
import com.ruoyi.game.mapper.OfficialGuestMapper;
import com.ruoyi.game.service.IOfficialGuestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ProjectName ruoyi 
 * @Description: 官方群聊业务实现类
 */
@Service
public class OfficialGuestServiceImpl implements IOfficialGuestService {

    @Autowired
    private OfficialGuestMapper officialGuestMapper;


    @Override
    public OfficialGuestVO officialGuest() {
        OfficialGuestVO officialGuestVO = officialGuestMapper.queryOfficialGroup();
        // When no group is stored, an empty OfficialGuestVO is returned instead, so callers need
        // no null check but must handle its unset fields.
        if(officialGuestVO == null){
            officialGuestVO = new OfficialGuestVO();
        }
        return officialGuestVO;
    }
}
