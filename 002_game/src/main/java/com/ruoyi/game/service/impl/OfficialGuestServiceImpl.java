/*
 * Returns the official group QR code URL read from OfficialGuestMapper, wrapped in a new
 * OfficialGuestVO on every call.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.common.core.utils.StringUtils;
import com.ruoyi.game.domain.vo.OfficialGuestVO;
import com.ruoyi.game.mapper.OfficialGuestMapper;
import com.ruoyi.game.service.IOfficialGuestService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OfficialGuestServiceImpl implements IOfficialGuestService {

    @Autowired
    private OfficialGuestMapper officialGuestMapper;

    @Override
    public OfficialGuestVO officialGuest() {

        OfficialGuestVO officialGuestVO = new OfficialGuestVO();

        String qrCodeUrl = officialGuestMapper.queryOfficialGroup();

        // A null or empty value from the mapper becomes an empty string, so callers always get a
        // non-null URL.
        if (StringUtils.isEmpty(qrCodeUrl)) {
            officialGuestVO.setQrCodeUrl("");
        } else {
            officialGuestVO.setQrCodeUrl(qrCodeUrl);

        }
        return officialGuestVO;
    }
}
