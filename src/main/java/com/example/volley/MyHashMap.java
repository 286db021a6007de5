package com.example.volley;

import java.util.HashMap;

/** 
* String 到 String 的 HashMap
*/
public class MyHashMap extends HashMap<String, String> {

}
