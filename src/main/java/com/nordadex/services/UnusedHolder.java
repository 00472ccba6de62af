package com.nordadex.services;

class UnusedHolder {}
