package com.drametro.swift.teacher.biz.classmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * Reading the scanned QR codes: the box's pairing code and a class code.
 */
public class UrlParseToolTest {

    @Test
    public void theBoxCodeKeepsItsValuesAsTheyStand() {
        Map<String, String> map = UrlParseTool.URLRequest(
                "http://www.lumo.example/dl?app=kids-t&ref=box&ip=192.168.43.1&port=12332&ssid=Drametro_AB&pwd=Pa=ss&cid=nocard&class=-1&version=1",
                false);
        assertEquals("192.168.43.1", map.get("ip"));
        assertEquals("12332", map.get("port"));
        // the box's SSID is matched by its "Drametro" start, so its case must stay
        assertEquals("Drametro_AB", map.get("ssid"));
        // only the first '=' splits a parameter
        assertEquals("Pa=ss", map.get("pwd"));
        assertEquals("1", map.get("version"));
    }

    @Test
    public void namesAreLowerCasedByDefaultAndTextWithoutParametersGivesNone() {
        Map<String, String> map = UrlParseTool.URLRequest("http://qrcode-host.example/?VER=alpaca&Class=Ab12&product");
        assertEquals("alpaca", map.get("ver"));
        assertEquals("Ab12", map.get("class"));
        assertEquals("", map.get("product"));

        assertTrue(UrlParseTool.URLRequest("just some text", false).isEmpty());
        assertTrue(UrlParseTool.URLRequest(null).isEmpty());
    }
}
