package app.perch.stub
