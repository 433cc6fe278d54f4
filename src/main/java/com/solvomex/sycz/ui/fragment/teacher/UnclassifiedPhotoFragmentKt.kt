package com.solvomex.sycz.ui.fragment.teacher
