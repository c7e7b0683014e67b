package com.welvotec.welvotec.util;
