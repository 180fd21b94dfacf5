/*
 * Supplies policy texts and builds signed request parameters. obtainPrivacyText reads the latest
 * agreement row and copies its registration, privacy and age-appropriate texts into a
 * PrivacyTextVO, ignoring its argument. parameterHandle separately turns a PrivacyTextPO into a
 * parameter map with a seconds timestamp and a signature, and neither method calls the other.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.game.api.ServerPrivacyTextApi;
import com.ruoyi.game.domain.GamePolicyAgreement;
import com.ruoyi.game.domain.po.PrivacyTextPO;
import com.ruoyi.game.domain.vo.PrivacyTextVO;
import com.ruoyi.game.mapper.GamePolicyAgreementMapper;
import com.ruoyi.game.service.IPrivacyTextService;
import com.ruoyi.game.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrivacyTextServiceImpl implements IPrivacyTextService {

    @Autowired
    private ServerPrivacyTextApi serverPrivacyTextApi;
    @Autowired
    private GamePolicyAgreementMapper gamePolicyAgreementMapper;

    private static final Logger log = LoggerFactory.getLogger(PrivacyTextServiceImpl.class);

    /**
     * 获取隐私文本
     */
    @Override
    public PrivacyTextVO obtainPrivacyText(PrivacyTextPO privacyTextPO) {
        PrivacyTextVO privacyTextVO = new PrivacyTextVO();
        GamePolicyAgreement gamePolicyAgreement = gamePolicyAgreementMapper.queryLatestArticle();
        // With no agreement row, an empty VO is returned instead of null, its three texts left
        // unset.
        if(gamePolicyAgreement==null){
            return privacyTextVO;
        }
        privacyTextVO.setReg_agreement(gamePolicyAgreement.getRegAgreement());
        privacyTextVO.setPri_agreement(gamePolicyAgreement.getPriAgreement());
        privacyTextVO.setAge_appropriate_prompt(gamePolicyAgreement.getAgeAppropriatePrompt());

        return privacyTextVO;

    }

    /**
     * 参数处理
     */
    public Map<String, Object> parameterHandle(PrivacyTextPO privacyTextPO) {
        //初始化时间，并转为秒
        long seconds = System.currentTimeMillis() / 1000;

        // Keys use the snake_case names written here. The time is whole seconds by integer
        // division, so 12345678 ms becomes 12345.
        Map<String, Object> privacyTextPOMap = new HashMap<String, Object>();
        //应用id
        privacyTextPOMap.put("appid", privacyTextPO.getAppid());
        //游戏id
        privacyTextPOMap.put("game_id", privacyTextPO.getGame_id());
        //时间戳
        privacyTextPOMap.put("time", seconds);
        //是否纯文本
        privacyTextPOMap.put("pure_text", privacyTextPO.getPure_text());

        //签名
        String sign = LoginUtils.calSign(privacyTextPOMap, "暂时不用");
        // The sign is computed while the map holds only the four entries above, so the sign entry
        // is never part of the input to calSign.
        privacyTextPOMap.put("sign", sign);

        return privacyTextPOMap;
    }


}
