/*
 * Serves the latest stored policy texts: the registration agreement, the privacy agreement and the
 * age-appropriate prompt. They are read through GamePolicyAgreementMapper and wrapped in a
 * PrivacyTextVO that carries a success code.
 */
package com.ruoyi.game.service.impl;

import com.ruoyi.game.api.ServerPrivacyTextApi;
import com.ruoyi.game.domain.GamePolicyAgreement;
import com.ruoyi.game.domain.po.PrivacyTextPO;
import com.ruoyi.game.domain.vo.PrivacyTextVO;
import com.ruoyi.game.enums.LoginStatusStateEnums;
import com.ruoyi.game.mapper.GamePolicyAgreementMapper;
import com.ruoyi.game.service.IPrivacyTextService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @ProjectName ruoyi 
 * @Description: 隐私条款业务实现类
 */
@Service
public class PrivacyTextServiceImpl implements IPrivacyTextService {

    @Autowired
    private ServerPrivacyTextApi serverPrivacyTextApi;
    @Autowired
    private GamePolicyAgreementMapper gamePolicyAgreementMapper;

    private static final Logger log =  LoggerFactory.getLogger(PrivacyTextServiceImpl.class);


    @Override
    public PrivacyTextVO obtainPrivacyText() {
        // This VO is returned unchanged when no record exists, so code, msg and all three texts
        // stay unset.
        PrivacyTextVO privacyTextVO = new PrivacyTextVO();
        GamePolicyAgreement gamePolicyAgreement = gamePolicyAgreementMapper.queryLatestArticle();
        if(gamePolicyAgreement == null){
            return privacyTextVO;
        }
        // The success code and message are set only after a record is found, so callers can tell
        // the two outcomes apart by the code.
        privacyTextVO.setCode(LoginStatusStateEnums.SUCCESS.getValue());
        privacyTextVO.setMsg(LoginStatusStateEnums.SUCCESS.getDesc());
        privacyTextVO.setReg_agreement(gamePolicyAgreement.getRegAgreement());
        privacyTextVO.setPri_agreement(gamePolicyAgreement.getPriAgreement());
        privacyTextVO.setAge_appropriate_prompt(gamePolicyAgreement.getAgeAppropriatePrompt());
        return privacyTextVO;
    }

    /**
     * Returns null for any argument; callers must handle a null map.
     */
    public Map<String, Object> parameterHandle(PrivacyTextPO privacyTextPO) {
        return null;
    }
}
