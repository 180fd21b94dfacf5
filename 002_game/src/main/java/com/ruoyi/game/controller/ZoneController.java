/*
 * Exposes one POST endpoint that validates a ZoneQueryPO body, asks IZoneService for the zone
 * list, and returns the resulting ZoneQueryVO wrapped in a success AjaxResult.
 */
package com.ruoyi.game.controller;

import com.ruoyi.common.core.web.domain.AjaxResult;
import com.ruoyi.game.domain.po.ZoneQueryPO;
import com.ruoyi.game.domain.vo.ZoneQueryVO;
import com.ruoyi.game.service.IZoneService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/zone")
public class ZoneController {
    @Autowired
    private IZoneService iZoneService;

    @PostMapping(value = "/list")
    public AjaxResult list(@Valid @RequestBody ZoneQueryPO zoneQueryPO)
    {
        // All filtering is done by the service; this method only forwards the validated body and
        // wraps the result, so a null result would still be sent as success.
        ZoneQueryVO zoneQueryVO = iZoneService.queryZoneList(zoneQueryPO);
        return AjaxResult.success(zoneQueryVO);
    }
}
